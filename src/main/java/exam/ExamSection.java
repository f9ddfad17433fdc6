/*
 * One Section element: a required name attribute, so a section without one fails to parse, and the
 * papers that follow it inline.
 */
package exam;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

@Root(name = "Section", strict = false)
public class ExamSection {
    @Attribute(name = "name")
    private String name;

    @ElementList(inline = true, entry = "Paper")
    private ArrayList<ExamPaper> papers;

    public String getName() {
        return name;
    }

    public ArrayList<ExamPaper> getPapers() {
        return papers;
    }
}
