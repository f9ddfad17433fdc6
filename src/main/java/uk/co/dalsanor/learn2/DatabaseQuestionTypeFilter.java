/*
 * Answers accepts by looking the id up in the question table given at construction. A null id is
 * refused without a lookup, and any id the table finds is accepted.
 */
package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Accepts a question when the installed question table holds it (the type filter it is given is not needed).
 */
public class DatabaseQuestionTypeFilter implements QuestionTypeFilter {
    private final IDbTable<TheoryQuestion> questionTable;

    public DatabaseQuestionTypeFilter(IDbTable<TheoryQuestion> questionTable, TypeFilter typeFilter) {
        this.questionTable = questionTable;
    }

    @Override
    public boolean accepts(String questionUniqueId) {
        return questionUniqueId != null && questionTable.findByName(questionUniqueId) != null;
    }
}
