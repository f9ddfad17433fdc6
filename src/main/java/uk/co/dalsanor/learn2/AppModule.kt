/*
 * Supplies the app's data-layer objects to Dagger. provideUserDatabaseHelper builds a ConfigStore
 * from the Context, and every other provider takes that ConfigStore and hands out one of its
 * members: the tracking, question-progress and session tables from its dataAccess, or its
 * datasetManager. That method has no scope annotation here, so Dagger builds a new ConfigStore for
 * each dependent that asks for one.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import androidx.annotation.NonNull
import app.quiz.QuestionProgress
import apprentice.ApprenticeTrackingInfo
import dagger.Module
import dagger.Provides
import uk.co.dalsanor.imagitechlibrary.IDbTable
import uk.co.dalsanor.mathete.model.Session

@Module
class AppModule {

    @Provides
    @NonNull
    fun provideApprenticeTrackingTable(@NonNull userDatabaseHelper: ConfigStore): IDbTable<ApprenticeTrackingInfo> {
        return userDatabaseHelper.dataAccess.trackingTable
    }

    @Provides
    @NonNull
    fun provideDatasetTables(@NonNull userDatabaseHelper: ConfigStore): ExtendedDbTables {
        return userDatabaseHelper.datasetManager
    }

    /**
     * The repository is built from the Context, the ConfigStore and the ExtendedDbTables, so
     * Dagger resolves the other two providers in this module before it calls this one.
     */
    @Provides
    fun provideTheoryContentSource(
        context: Context,
        userDatabaseHelper: ConfigStore,
        datasetDatabaseReferencer: ExtendedDbTables
    ): TheoryContentSource {
        return TheoryQuestionRepository(context, userDatabaseHelper, datasetDatabaseReferencer)
    }

    @Provides
    @NonNull
    fun provideQuestionProgressTable(@NonNull userDatabaseHelper: ConfigStore): IDbTable<QuestionProgress> {
        return userDatabaseHelper.dataAccess.questionProgressTable
    }

    @Provides
    @NonNull
    fun provideSessionsTable(@NonNull userDatabaseHelper: ConfigStore): IDbTable<Session> {
        return userDatabaseHelper.dataAccess.sessionTable
    }

    @Provides
    @NonNull
    fun provideUserDatabaseHelper(context: Context): ConfigStore {
        return ConfigStore(context)
    }
}
