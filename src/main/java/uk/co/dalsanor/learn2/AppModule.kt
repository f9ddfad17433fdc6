package uk.co.dalsanor.learn2

import android.content.Context
import androidx.annotation.NonNull
import app.quiz.QuestionProgress
import apprentice.ApprenticeTrackingInfo
import dagger.Module
import dagger.Provides
import uk.co.dalsanor.imagitechlibrary.IDbTable
import uk.co.dalsanor.mathete.model.Session

/**
 * Provides the database tables and content source from one UserDatabaseHelper passed in by Dagger.
 */
@Module
class AppModule {

    @Provides
    @NonNull
    fun provideApprenticeTrackingTable(@NonNull userDatabaseHelper: UserDatabaseHelper): IDbTable<ApprenticeTrackingInfo> {
        return userDatabaseHelper.dbReferencer.apprenticeTrackingInfoTable
    }

    @Provides
    @NonNull
    fun provideDatasetTables(@NonNull userDatabaseHelper: UserDatabaseHelper): ExtendedDbTables {
        return userDatabaseHelper.currentDatasetHelper
    }

    @Provides
    fun provideTheoryContentSource(
        context: Context,
        userDatabaseHelper: UserDatabaseHelper,
        datasetDatabaseReferencer: ExtendedDbTables
    ): TheoryContentSource {
        return TheoryQuestionRepository(context, userDatabaseHelper, datasetDatabaseReferencer)
    }

    @Provides
    @NonNull
    fun provideQuestionProgressTable(@NonNull userDatabaseHelper: UserDatabaseHelper): IDbTable<QuestionProgress> {
        return userDatabaseHelper.dbReferencer.questionProgressTable
    }

    @Provides
    @NonNull
    fun provideSessionsTable(@NonNull userDatabaseHelper: UserDatabaseHelper): IDbTable<Session> {
        return userDatabaseHelper.dbReferencer.sessionsTable
    }

    @Provides
    @NonNull
    fun provideUserDatabaseHelper(context: Context): UserDatabaseHelper {
        return UserDatabaseHelper(context)
    }
}
