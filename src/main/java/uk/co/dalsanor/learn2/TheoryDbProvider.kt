package uk.co.dalsanor.learn2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import uk.co.dalsanor.imagitechlibrary.IDbTable

/**
 * Hands out the user database helper's databases and context. The question, case study and paper
 * tables all share one dataAccess, and each is built once per provider.
 */
class TheoryDbProvider(private val userDbHelper: UserDatabaseHelper) :
    ExtendedDbTables {
    override fun getReadableDatabase(): SQLiteDatabase = userDbHelper.readableDatabase
    override fun getWritableDatabase(): SQLiteDatabase = userDbHelper.writableDatabase
    override fun getContext(): Context = userDbHelper.context
    override val questionTable: IDbTable<TheoryQuestion> =
        TheoryQuestionTable(userDbHelper.dataAccess)
    override val caseStudyTable: IDbTable<TheoryCaseStudy> =
        CaseStudyTable(userDbHelper.dataAccess)
    override val paperTable: IDbTable<TheoryQuestionPaper> =
        TheoryPaperTable(userDbHelper.dataAccess)
}
