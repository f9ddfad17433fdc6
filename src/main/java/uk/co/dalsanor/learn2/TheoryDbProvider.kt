/*
 * Gives the theory data layer database access through one ConfigStore, along with its three
 * tables. Each table is created once at construction from the same data access object. The getters
 * then return those same instances, so all callers share them.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import uk.co.dalsanor.imagitechlibrary.IDbTable

class TheoryDbProvider(private val userDbHelper: ConfigStore) :
    ExtendedDbTables {
    /**
     * Both database getters pass through to the helper, which opens or reuses its connection.
     */
    override fun getReadableDatabase(): SQLiteDatabase = userDbHelper.readableDatabase
    override fun getWritableDatabase(): SQLiteDatabase = userDbHelper.writableDatabase
    override fun getContext(): Context = userDbHelper.context
    private val questionTable: IDbTable<TheoryQuestion> =
        TheoryQuestionTable(userDbHelper.dataAccess)
    private val caseStudyTable: IDbTable<TheoryCaseStudy> =
        CaseStudyTable(userDbHelper.dataAccess)
    private val paperTable: IDbTable<TheoryQuestionPaper> =
        TheoryPaperTable(userDbHelper.dataAccess)
    override fun getQuestionTable() = questionTable
    override fun getCaseStudyTable() = caseStudyTable
    override fun getPaperTable() = paperTable
}
