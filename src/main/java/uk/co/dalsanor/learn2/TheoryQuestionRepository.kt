/*
 * Reads theory questions, case studies and per-category scores for the current subscription by
 * joining the question data with that subscription's progress records. The subscription id and the
 * subset mask are read from AppPreferences at construction, and SubscriptionQuerySource supplies
 * the progress table expression that is spliced into each SQL string. Each list is limited by a
 * bitwise AND with the subset mask. questions, mockQuestions and categories also exclude the "Case
 * Study" category. questions and mockQuestions re-read the mask on every access. Rows become
 * TheoryQuestion objects through dataDatabase.questionTable.
 */
package uk.co.dalsanor.learn2

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteQueryBuilder
import java.util.Locale
import timber.log.Timber

class TheoryQuestionRepository : TheoryContentSource {
    private val dataDatabase: ExtendedDbTables
    private val userDatabase: ConfigStore
    private val context: Context
    private val currentUserProgressHelper: SubscriptionQuerySource
    private val userId: Long
    /**
     * The subset mask as a decimal string, fixed at construction and bound as an argument by
     * revisionQuestions, caseStudies and categories.
     */
    private val subsetValue: String
    constructor(context: Context, userDatabaseHelper: ConfigStore, dataDbHelper: ExtendedDbTables) {
        this.context = context
        this.userDatabase = userDatabaseHelper
        this.dataDatabase = dataDbHelper
        // These preferences are read only once here, so the cached values do not follow later
        // changes of subscription or subset.
        this.userId = AppPreferences.getCurrentSubscriptionId(context)
        this.subsetValue = AppPreferences.getSubsetMask(context).toString()
        this.currentUserProgressHelper = SubscriptionQuerySource(userId)
    }

    /**
     * Rows are sorted by the completion date of the session of each question's last attempt
     * (oldest first, with NULL first in SQLite), then by view count, then at random. The loop
     * keeps every row with the current count and adds rows with other counts while fewer than 100
     * are held. For example, if 120 rows share the first row's count, all 120 are kept, and the
     * first later row with a higher count ends the loop.
     */
    override val questions: List<TheoryQuestion> get() {
        val qb = SQLiteQueryBuilder()
        // Both placeholders are bound from selectionArgs in order: the subset mask, then the
        // excluded category.
        qb.appendWhere("subset_mask&?>0 AND category<>?")

        val subset = AppPreferences.getSubsetMask(context.getApplicationContext())
        // android requires that where args are represented as strings
        val selectionArgs = arrayOf<kotlin.String?>(String.format(Locale.US, "%d", subset), "Case Study")
        var lowestCount = 0
        // The progress source is text spliced into the SQL, not a bound argument.
        val progressTable = currentUserProgressHelper.progressQuery
        // The subquery counts the progress rows of each question as viewed and carries a session
        // id from each group; the join to sessions turns that id into the session's completion
        // date, last_attempted.
        val query =
"""theory_questions AS q 
            LEFT JOIN (
       SELECT qp.question_unique_id AS qu_id,
              qp.session_id,
              count(qp.question_unique_id) AS viewed
       FROM theory_questions AS q
       LEFT JOIN
              $progressTable AS qp ON q.unique_id = question_unique_id
       GROUP BY qu_id
       HAVING MAX(qp._id)
   ) AS last_question_attempts ON last_question_attempts.qu_id=q.unique_id
            LEFT JOIN sessions
              ON sessions._id=last_question_attempts.session_id"""
        val columns = arrayOf("q.*","last_question_attempts.qu_id","viewed", "sessions.date_completed AS last_attempted")
        val sort = "last_attempted ASC, viewed ASC, RANDOM()"
        val groupBy = "q.unique_id"
        qb.tables = query
        val readableDatabase = userDatabase.readableDatabase
        // Logs the SQL with its placeholders, without the bound values.
        Timber.d("unseen query: %s", qb.buildQuery(columns, null, groupBy, null, sort, null))
        val questions = ArrayList<TheoryQuestion>()
        // use closes the cursor even if reading a row throws.
        qb.query(readableDatabase, columns, null, selectionArgs, groupBy, null/*no having*/, sort, null)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    val viewed = cursor.getInt(cursor.getColumnIndexOrThrow("viewed"))
                    if (cursor.isFirst) {
                        lowestCount = viewed
                    }
                    if (lowestCount == viewed) {
                        questions.add(this.dataDatabase.questionTable.fromCursor(cursor))
                    } else if (questions.size < 100) {
                        // Keep filling up to 100 questions, moving on to the next view count
                        questions.add(this.dataDatabase.questionTable.fromCursor(cursor))
                        // Moves the current count to this row's count, so later rows with the same
                        // count are kept even after 100 are held.
                        lowestCount = viewed
                    } else if (viewed > lowestCount) {
                        // Reached only when 100 or more are already held and this row's count is
                        // above the current one; a lower count falls through, and the row is
                        // skipped.
                        break
                    }
                }
            }
        return questions
    }

    /**
     * Combines two sources: questions answered wrong more often than right across all their
     * progress rows, then other attempted questions whose last_correct is 0 or less. The combined
     * list is reordered by each question's position in last-attempted order.
     */
    override val mockQuestions: List<TheoryQuestion>
        get() {
            val qb = SQLiteQueryBuilder()
            qb.appendWhere("subset_mask&?>0 AND category<>?")
            val subset = AppPreferences.getSubsetMask(context.applicationContext)
            Timber.d("subset: $subset")
            val selectionArgs = ArrayList<String>()
            selectionArgs.add(subset.toString())
            selectionArgs.add("Case Study")

            val progressTable = currentUserProgressHelper.progressQuery
            val lastAttemptedLightestFirst = "SELECT q.unique_id AS unique_id,\n" +
                    "                last_question_attempts.correct AS last_correct,\n" +
                    "                date_completed AS last_attempted\n" +
                    "FROM theory_questions AS q\n" +
                    "   LEFT JOIN\n" +
                    "   (\n" +
                    "       SELECT qp.question_unique_id AS qu_id,\n" +
                    "              qp.correct,\n" +
                    "              qp.session_id\n" +
                    "       FROM theory_questions AS q\n" +
                    "       LEFT JOIN\n" +
                    "              ${progressTable} AS qp ON qu_id = question_unique_id\n" +
                    "       GROUP BY qu_id\n" +
                    "       HAVING MAX(qp._id)\n" +
                    "   ) AS last_question_attempts ON last_question_attempts.qu_id=q.unique_id\n" +
                    "   LEFT JOIN\n" +
                    "   sessions ON sessions._id = last_question_attempts.session_id\n" +
                    "   WHERE q.subset_mask & ? > 0 AND \n" +
                    "       q.category <> ?\n" +
                    " ORDER BY last_attempted ASC, RANDOM();"

            // Joins every progress row to its question, so the counts below cover all attempts,
            // not only the last one.
            val leastMissedFirst = "theory_questions AS q LEFT JOIN " + progressTable +" AS qp    ON qp.question_unique_id=q.unique_id"

            val columns = arrayOf("q.*",
                    "qp.question_unique_id", "COUNT(qp.question_unique_id) AS total_viewed", "TOTAL(qp.correct) AS total_correct")
            val sort = "(total_viewed-total_correct) DESC, RANDOM()"
            val groupBy = "q.unique_id"
            qb.tables = leastMissedFirst
            val args = selectionArgs.toTypedArray()
            // Keeps attempted questions whose wrong answers outnumber the right ones. For example,
            // 5 views with 2 correct gives 3 > 2 and is kept, while 4 views with 2 correct gives 2
            // > 2 and is dropped. Results are sorted by miss count, highest first.
            var incorrectQuestions =
                qb.query(userDatabase.readableDatabase, columns, null, args, groupBy, "(total_viewed-total_correct>total_correct AND total_viewed>0)", sort, null)
            val questions = dataDatabase.questionTable.readAll(incorrectQuestions)
            // readAll may return null, so both the id list and the result fall back to null-aware
            // handling.
            val incorrectIds = questions?.map { it.uniqueId }
            val result: MutableList<TheoryQuestion> = questions?.toMutableList() ?: ArrayList()

            // Position of each attempted question in last-attempted order
            val questionIdToPosition = HashMap<String, Int>()

            // The same args fit this raw query, whose two placeholders are also the subset mask,
            // then the excluded category.
            userDatabase.readableDatabase.rawQuery(lastAttemptedLightestFirst, args).use { cursor ->
                while (cursor.moveToNext()) {
                    // Questions never attempted have a NULL last_attempted, so they get neither a
                    // position nor a place in the result.
                    if (!cursor.isNull(cursor.getColumnIndexOrThrow("last_attempted"))) {
                        val questionId: String = cursor.getString(cursor.getColumnIndexOrThrow("unique_id"))
                        // The position is the row index in last-attempted order, oldest first, and
                        // it becomes the sort key below.
                        questionIdToPosition.put(questionId, cursor.position)
                        // Skips questions already added as mostly wrong, so no question appears
                        // twice.
                        if (incorrectIds?.contains(questionId) != true &&
                            cursor.getInt(cursor.getColumnIndexOrThrow("last_correct")) <= 0) {
                            result.add(dataDatabase.questionTable.findByUniqueId(questionId))
                        }
                    }
                }
            }

            if (result.size > 1) {
                // Re-sorts the mostly-wrong questions, which are ordered by miss count, together
                // with the rest into last-attempted order. The sort is stable, so ties keep their
                // earlier order.
                result.sortWith(PositionComparator(questionIdToPosition))
            }
            return result
        }

    /**
     * Every question in the cached subset, without the category exclusion; a null read becomes an
     * empty list.
     */
    override val revisionQuestions: List<TheoryQuestion>
        get() {
            val cursor = this.dataDatabase.questionTable.query("subset_mask&?>0",
                    arrayOf<kotlin.String>(subsetValue), null)
            var results: List<TheoryQuestion>? = this.dataDatabase.questionTable.readAll(cursor)
            if (results == null) {
                results = emptyList<TheoryQuestion>()
            }
            return results
        }

    /**
     * Case studies in the cached subset; a null from readAll makes this throw
     * NullPointerException.
     */
    override val caseStudies: List<TheoryCaseStudy>
        get() {
            val caseStudies = dataDatabase.caseStudyTable
            val cursor = caseStudies.query("subset_mask&?>0", arrayOf<kotlin.String>(subsetValue), null)
            val studies = caseStudies.readAll(cursor)
            return studies!!
        }

    /**
     * Builds a temporary question_last_attempts table holding one correct value per question (0
     * when it has no progress), then sums it per category. For example, three questions with
     * values 1, 0 and 0 give total 3 and correct 1. All of this runs in one transaction, and the
     * first drop clears any table left behind by an earlier run.
     */
    @get:SuppressLint("Recycle")
    override val categories: ArrayList<CategoryData> get() {
        val data = ArrayList<CategoryData>()

        // Uses the application's dataComponent for both the temporary table and the read, not the
        // constructor's userDatabase.
        val userDb = (context.getApplicationContext() as LearnApplicationBase).dataComponent

        val progressTable = currentUserProgressHelper.progressQuery

        // The CASE turns a missing progress row into 0 instead of NULL, so each question adds a
        // number to its category sum.
        val createLastAttempts =
"""CREATE TABLE question_last_attempts AS 
    SELECT theory_questions.unique_id AS qu_id,
           (CASE WHEN question_progress._id IS NOT NULL THEN question_progress.correct ELSE 0 END) AS last_correct_count
      FROM theory_questions AS theory_questions
           LEFT JOIN
           $progressTable AS question_progress ON theory_questions.unique_id = question_unique_id
     GROUP BY theory_questions.unique_id
    HAVING (MAX(question_progress._id) OR 
            question_progress._id IS NULL) 
"""
        val dropLastAttemptsTable = "DROP TABLE IF EXISTS question_last_attempts"

        val query =
"""SELECT theory_questions.category,
       count(DISTINCT theory_questions.unique_id) AS total,
       sum(question_last_attempts.last_correct_count) AS correct,
       question_last_attempts.*
  FROM theory_questions AS theory_questions
       LEFT JOIN
       question_last_attempts ON theory_questions.unique_id = question_last_attempts.qu_id
 WHERE theory_questions.category<>?  AND theory_questions.subset_mask&?>0 GROUP BY theory_questions.category;"""
        val db = userDb.writableDatabase
        db.beginTransaction();
        var cursor: Cursor? = null
        try {
            db.execSQL(dropLastAttemptsTable)
            db.execSQL(createLastAttempts)

            Logger@ run {
                Timber.d("Category score selection: %s", query)
            }
            // The placeholders bind in the reverse order of the other queries: the excluded
            // category first, then the subset mask.
            cursor = userDb.readableDatabase.rawQuery(query,
                arrayOf<String>("Case Study", this.subsetValue))

            if (cursor != null && (cursor.moveToFirst() || cursor.moveToFirst())) {
                do {
                    val category = cursor.getString(cursor.getColumnIndexOrThrow("category"))
                    val total = cursor.getInt(cursor.getColumnIndexOrThrow("total"))
                    val correct = cursor.getInt(cursor.getColumnIndexOrThrow("correct"))
                    data.add(CategoryData(category, total, correct))
                } while (cursor.moveToNext())
            }

            // The table is dropped before success is marked, so it does not outlive this call.
            db.execSQL(dropLastAttemptsTable)

            db.setTransactionSuccessful()
        } finally {
            // If a statement throws before setTransactionSuccessful, endTransaction rolls back the
            // drop and the create.
            db.endTransaction();

            // The cursor is closed here by hand because it is not wrapped in use, and the Recycle
            // annotation silences the lint warning about that.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close()
            }
        }

        return data
    }

    /**
     * Orders questions by their row index from the last-attempted query. A question missing from
     * the map sorts before every mapped one, because compareValues puts null first.
     */
    internal class PositionComparator(positions: HashMap<String, Int>) :
        Comparator<TheoryQuestion> {
        private val positions: HashMap<String, Int>

        override fun compare(a: TheoryQuestion, b: TheoryQuestion): Int {
            return compareValues(positions.get(a.uniqueId), positions.get(b.uniqueId))
        }

        init {
            this.positions = positions
        }
    }
}
