/*
 * One Rule element: the count attribute is required and read as an int, category may be absent,
 * and the element's own text becomes questionIds unsplit.
 */
package exam;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/** Draw count distinct questions from questionIds (comma separated external ids). */
@Root(name = "Rule", strict = false)
public class ExamSectionRule {
    @Attribute(name = "count")
    private int count;

    @Attribute(name = "category", required = false)
    private String category;

    @Text
    public String questionIds;

    public int getCount() {
        return count;
    }

    public String getCategory() {
        return category;
    }
}
