/*
 * Simple-xml mapping of one Paper element: an optional name attribute and its Rule children, read
 * inline so the rules sit directly under the paper with no wrapping list element.
 */
package exam;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** A paper: rules that each draw count questions from a list of external ids. */
@Root(name = "Paper", strict = false)
public class ExamPaper {
    @Attribute(name = "name", required = false)
    private String name;

    @ElementList(inline = true, entry = "Rule")
    private List<ExamSectionRule> rules;

    public String getName() {
        return name;
    }

    public List<ExamSectionRule> getRules() {
        return rules;
    }

    @Override
    public String toString() {
        // Shows the rule count rather than the rules, and 0 when the list is null.
        return "ExamPaper{" + name + ", rules=" + (rules == null ? 0 : rules.size()) + "}";
    }
}
