/*
 * Wraps a TheoryQuestion by passing it to the superclass constructor, and adds nothing else.
 */
package uk.co.dalsanor.learn2;

public class NonCaseStudyQuestion
    extends TheoryQuestion {

    public NonCaseStudyQuestion(TheoryQuestion question) {
        super(question);
    }
}
