package uk.co.dalsanor.learn2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.quiz.QuestionProgress;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Despite the names, every path here yields the module's question progress table.
 */
public final class TheoryQuestionTableFactory implements Provider<IDbTable<QuestionProgress>> {
    private final AppModule module;
    private final Provider<ConfigStore> database;

    public TheoryQuestionTableFactory(AppModule module, Provider<ConfigStore> database) {
        this.module = module;
        this.database = database;
    }

    public static TheoryQuestionTableFactory create(AppModule module,
            Provider<ConfigStore> database2) {
        return new TheoryQuestionTableFactory(module, database2);
    }

    public static IDbTable<QuestionProgress> provideQuestionTable(AppModule module, ConfigStore database2) {
        return Preconditions.checkNotNull(module.provideQuestionProgressTable(database2), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IDbTable<QuestionProgress> get() {
        // The database is fetched on each call, so each call asks the module for a table again.
        return provideQuestionTable(module, database.get());
    }
}
