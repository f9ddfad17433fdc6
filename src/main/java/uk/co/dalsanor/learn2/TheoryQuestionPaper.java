/*
 * Holds a paper's descriptive strings, the Guid lists that identify its questions and case
 * studies, and the loaded TheoryQuestion and TheoryCaseStudy objects. Everything is plain getters
 * and setters with no checks or defaults, so any field stays null until something sets it.
 */
package uk.co.dalsanor.learn2;

import java.util.List;

import app.quiz.SubsetRecord;
import uk.co.dalsanor.mathete.model.Guid;

/**
 * A fixed exam paper from theory_papers: its questions (plain ones first, then each case study's) and case studies.
 */
public class TheoryQuestionPaper extends SubsetRecord {
    private String name;
    private String paperType;
    private String paperSubtypes;
    /**
     * These ids sit apart from the objects in questions and caseStudies, and nothing in this class
     * keeps the id lists and the object lists in step.
     */
    private List<Guid> questionGuids;
    private List<Guid> caseStudyGuids;
    private List<TheoryCaseStudy> caseStudies;
    private List<TheoryQuestion> questions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getPaperSubtypes() {
        return paperSubtypes;
    }

    public void setPaperSubtypes(String paperSubtypes) {
        this.paperSubtypes = paperSubtypes;
    }

    public List<Guid> getQuestionGuids() {
        return questionGuids;
    }

    public void setQuestionGuids(List<Guid> questionGuids) {
        this.questionGuids = questionGuids;
    }

    public List<Guid> getCaseStudyGuids() {
        return caseStudyGuids;
    }

    public void setCaseStudyGuids(List<Guid> caseStudyGuids) {
        this.caseStudyGuids = caseStudyGuids;
    }

    public List<TheoryCaseStudy> getCaseStudies() {
        return caseStudies;
    }

    public void setCaseStudies(List<TheoryCaseStudy> caseStudies) {
        this.caseStudies = caseStudies;
    }

    public List<TheoryQuestion> getQuestions() {
        return questions;
    }

    /**
     * The caller's list is stored as given, not copied, so later changes to that list show through
     * getQuestions.
     */
    public void setQuestions(List<TheoryQuestion> questions) {
        this.questions = questions;
    }
}
