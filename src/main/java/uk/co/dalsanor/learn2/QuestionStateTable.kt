/*
 * Maps QuestionState objects to rows of the question_state table, keyed by question_id. Each
 * question id is unique. The flag is stored as 0 or 1. The first time the explanation was seen is
 * stored as instant text or NULL. Reading a row turns an empty or unparsable time into null
 * instead of failing.
 */
package uk.co.dalsanor.learn2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import logging.Logger
import org.threeten.bp.Instant as AttemptRecord
import uk.co.dalsanor.imagitechlibrary.ADbTable

class QuestionStateTable(dataAccess: ConfigStore.DataAccess) : ADbTable<QuestionState>(NAME, VERSION, "question_id", QuestionState::class.java, dataAccess, 5) {
    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $NAME("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "question_id TEXT UNIQUE NOT NULL,"
                + "flagged INTEGER NOT NULL DEFAULT 0,"
                + "explanationSeenFirst TEXT"
                + ");"
        )
    }

    override fun fromCursor(cursor: Cursor): QuestionState {
        // getColumnIndexOrThrow makes a missing column fail at once with IllegalArgumentException
        // instead of reading a bad index.
        val questionIdColumnIndex = cursor.getColumnIndexOrThrow("question_id")
        val questionId = cursor.getString(questionIdColumnIndex)

        val flaggedColumnIndex = cursor.getColumnIndexOrThrow("flagged")
        val flaggedInt: Int = cursor.getInt(flaggedColumnIndex)

        val explanationSeeFirstColumnIndex = cursor.getColumnIndexOrThrow("explanationSeenFirst")
        val explanationSeenFirstString = if (cursor.isNull(explanationSeeFirstColumnIndex)) null else cursor.getString(explanationSeeFirstColumnIndex)

        // Any positive stored value reads as flagged, so 1 becomes true and 0 becomes false.
        val flagged = flaggedInt > 0

        var explanationSeenFirst: AttemptRecord? = null
        if (!explanationSeenFirstString.isNullOrEmpty()) {
            // A stored value that Instant.parse rejects is logged and left as null, so one bad row
            // does not stop the whole read.
            try {
                explanationSeenFirst = AttemptRecord.parse(explanationSeenFirstString)
            } catch (e: Exception) {
                Logger.error(e, "Couldn't parse date: $explanationSeenFirstString")
            }
        }

        return QuestionState(questionId, flagged, explanationSeenFirst)
    }

    override fun findById(id: Long): QuestionState? {
        return query("_id = ?", arrayOf(id.toString()), null)?.let {
            val questionState = fromCursor(it)
            it.close()
            questionState
        }
    }

    override fun findByName(keyValue: String): QuestionState? {
        return query("${keyColumnName()} = ?", arrayOf(keyValue), null)?.use {
            return fromCursor(it)
        }
    }

    /**
     * question_id is UNIQUE, so inserting a second row for the same question violates the
     * constraint. _id is not written, so SQLite assigns it on insert.
     */
    override fun toContentValues(item: QuestionState?, values: ContentValues): ContentValues {
        if (item != null) {
            values.put("question_id", item.questionId)
            values.put("flagged", if (item.isFlagged) 1 else 0)
            // A null time is stored as NULL, and fromCursor reads that back as null.
            values.put("explanationSeenFirst", item.explanationSeenFirst?.toString())
        }
        return values
    }

    companion object {
        private const val VERSION = 1
        private const val NAME = "question_state"
    }
}
