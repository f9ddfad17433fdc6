package uk.co.dalsanor.learn2;

import app.quiz.QuestionProgress;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Despite the names, every path here yields the module's question progress table.
 */
public final class TheoryQuestionTableFactory implements q7.a_2 {
    private final AppModule module;
    private final q7.a_2<UserDatabaseHelper> database;

    public TheoryQuestionTableFactory(AppModule module, q7.a_2<UserDatabaseHelper> database) {
        this.module = module;
        this.database = database;
    }

    public static TheoryQuestionTableFactory create(AppModule module,
            q7.a_2<UserDatabaseHelper> database2) {
        return new TheoryQuestionTableFactory(module, database2);
    }

    public static IDbTable<QuestionProgress> provideQuestionTable(AppModule module, UserDatabaseHelper database2) {
        return n7.b_2.c(module.provideQuestionProgressTable(database2), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IDbTable<QuestionProgress> get() {
        // The database is fetched on each call, so each call asks the module for a table again.
        return provideQuestionTable(module, database.get());
    }
}
