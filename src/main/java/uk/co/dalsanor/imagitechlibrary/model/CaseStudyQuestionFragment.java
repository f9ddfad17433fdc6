/*
 * Case-study variant of the theory question fragment that reads its page's question as a
 * CaseStudyQuestion.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.learn2.TheoryQuestion;
import uk.co.dalsanor.learn2.TheoryQuestionFragment;

public abstract class CaseStudyQuestionFragment<QuestionPage extends NormalQuestionPage<TheoryQuestion>> extends TheoryQuestionFragment<QuestionPage> {

    /**
     * The cast throws ClassCastException if the page holds a question of any other type.
     */
    protected CaseStudyQuestion getCaseStudyQuestion(NormalQuestionPage<TheoryQuestion> page) {
        return (CaseStudyQuestion) page.getQuestion();
    }
}
