package uk.co.dalsanor.learn2;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Accepts a question when the installed question table holds it. The type filter is kept for its
 * levels.
 */
public class DatabaseQuestionTypeFilter implements QuestionTypeFilter {
    private final IDbTable<TheoryQuestion> questionTable;
    private final TypeFilter typeFilter;

    public DatabaseQuestionTypeFilter(IDbTable<TheoryQuestion> questionTable, TypeFilter typeFilter) {
        this.questionTable = questionTable;
        this.typeFilter = typeFilter;
    }

    public TypeFilter getTypeFilter() {
        return typeFilter;
    }

    @Override
    public boolean accepts(String questionUniqueId) {
        return questionUniqueId != null && questionTable.findByName(questionUniqueId) != null;
    }
}
