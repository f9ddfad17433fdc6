/*
 * Finds a theory question by name by delegating to the given table's findByName.
 */
package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

public class TheoryQuestionLookup implements LearnApplicationBase.QuestionFinder {
    @Override
    public TheoryQuestion findQuestion(String name, IDbTable<TheoryQuestion> table) {
        return table.findByName(name);
    }
}
