/*
 * A Provider that builds the question progress table from AppModule. get reads a ConfigStore from
 * its provider and passes it to the static provideQuestionProgressTable, which calls the module
 * and throws NullPointerException on a null table. create only calls the constructor.
 */
package uk.co.dalsanor.learn2;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.quiz.QuestionProgress;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

/**
 * Provides the module's question progress table.
 */
public final class QuestionProgressTableFactory implements Provider<IDbTable<QuestionProgress>> {
    private final AppModule module;
    /**
     * Read on every get(); nothing in this class caches the store or the table.
     */
    private final Provider<ConfigStore> database;

    public QuestionProgressTableFactory(AppModule module, Provider<ConfigStore> database) {
        this.module = module;
        this.database = database;
    }

    public static QuestionProgressTableFactory create(AppModule module,
            Provider<ConfigStore> database) {
        return new QuestionProgressTableFactory(module, database);
    }

    public static IDbTable<QuestionProgress> provideQuestionProgressTable(AppModule module, ConfigStore database) {
        return Preconditions.checkNotNull(module.provideQuestionProgressTable(database), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public IDbTable<QuestionProgress> get() {
        // The database is fetched on each call, so each call asks the module for a table again.
        return provideQuestionProgressTable(module, database.get());
    }
}
