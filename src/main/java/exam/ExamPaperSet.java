/*
 * Root of the paper set document: its Section children, read inline, with unknown elements skipped
 * because strict is false.
 */
package exam;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/** raw/todtt_papers: one section per licence type (BW car, AM bike, C lorry, D bus). */
@Root(name = "PaperSet", strict = false)
public class ExamPaperSet {
    @ElementList(inline = true, entry = "Section")
    public List<ExamSection> sections;
}
