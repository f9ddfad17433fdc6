/*
 * Maps LeaderboardScore objects to and from rows of the leaderboard_score SQLite table for the
 * generic ADbTable base. createTable defines the columns, toContentValues writes an item into
 * them, and fromCursor reads a row back. The lookups build on query and fromCursor. points
 * defaults to 0, and the two session id columns may be NULL, so either id can be absent.
 */
package uk.co.dalsanor.learn2

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import org.threeten.bp.Instant
import uk.co.dalsanor.imagitechlibrary.ADbTable

class LeaderboardScoreTable(dataAccess: ConfigStore.DataAccess) : ADbTable<LeaderboardScore>(NAME, VERSION, "_id", LeaderboardScore::class.java, dataAccess, 5) {
    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $NAME("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date TEXT NOT NULL,"
                + "userActivity TEXT NOT NULL,"
                + "testTypeId INTEGER NOT NULL,"
                + "points INTEGER NOT NULL DEFAULT 0,"
                + "theorySessionId LONG,"
                + "hazardSessionId LONG"
                + ");"
        )
    }

    /**
     * The date is written as item.date.toString() and read back through Instant.parse, so
     * the two formats must stay in step.
     */
    override fun fromCursor(cursor: Cursor): LeaderboardScore {
        val date = Instant.parse(cursor.getString(cursor.getColumnIndex("date")))
        val testTypeId = cursor.getInt(cursor.getColumnIndex("testTypeId"))
        val userActivity = cursor.getString(cursor.getColumnIndex("userActivity"))
        val points = cursor.getInt(cursor.getColumnIndex("points"))
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        // Both session id columns are nullable. Cursor.getLong returns 0 for NULL, so a NULL is
        // checked first and read back as null.
        val theorySessionId = cursor.getColumnIndex("theorySessionId").let { if (cursor.isNull(it)) null else cursor.getLong(it) }
        val hazardSessionId = cursor.getColumnIndex("hazardSessionId").let { if (cursor.isNull(it)) null else cursor.getLong(it) }
        return LeaderboardScore(date, userActivity, testTypeId, points, id, theorySessionId, hazardSessionId)
    }

    /**
     * Looks up a row by its _id and closes the cursor after reading it. The result is null when
     * query returns null.
     */
    override fun findById(id: Long): LeaderboardScore? {
        val cursor = query("_id = ?", arrayOf(id.toString()), null)
        if (cursor != null) {
            val e = fromCursor(cursor)
            cursor.close()
            return e
        } else {
            return null
        }
    }

    override fun findByName(keyValue: String): LeaderboardScore? {
        // use closes the cursor even if fromCursor throws, and the return inside exits findByName
        // with the row read.
        return query("${keyColumnName()} = ?", arrayOf(keyValue), null)?.use {
            return fromCursor(it)
        }
    }

    /**
     * A null item leaves values untouched. The item's own id is written into _id. A null session
     * id is stored as NULL, which fromCursor reads back as null.
     */
    override fun toContentValues(item: LeaderboardScore?, values: ContentValues): ContentValues {
        if (item != null) {
            values.put("date", item.date.toString())
            values.put("testTypeId", item.testTypeId)
            values.put("userActivity", item.userActivity)
            values.put("points", item.points)
            values.put("_id", item.id)
            values.put("theorySessionId", item.theorySessionId)
            values.put("hazardSessionId", item.hazardSessionId)
        }
        return values
    }

    companion object {
        private const val VERSION = 1
        private const val NAME = "leaderboard_score"
    }
}
