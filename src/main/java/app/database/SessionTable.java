/*
 * Stores completed quiz sessions in the sessions table, with scores, timing, dates, type, pass
 * state, ids, the practice strategy title and a test type id. toContentValues writes a Session and
 * fills in a test type id when the session has none, and fromCursor reads one back from the
 * current cursor row. fetchById queries by the key column, and fetchByKey always returns null.
 * countRows is a static helper that counts rows through any SQLiteOpenHelper.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.learn2.PracticeType;
import uk.co.dalsanor.learn2.PracticeTypeParser;
import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.FeatureFlags;
import uk.co.dalsanor.mathete.model.Session;

public class SessionTable extends ADbTable<Session> {

    public SessionTable(IBaseDBReferencer referencer) {
        super("sessions", 5, "_id", Session.class, referencer, 5);
    }

    /**
     * Opens a readable database from the given helper, counts the rows with
     * DatabaseUtils.queryNumEntries, and closes that database object before returning.
     */
    public static long countRows(SQLiteOpenHelper db) {
        SQLiteDatabase sdb = db.getReadableDatabase();
        long result = DatabaseUtils.queryNumEntries(sdb, "sessions");
        sdb.close();
        return result;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // test_type_id is not null and has no default, so every insert must supply it.
        // toContentValues always does, resolving it if the session has none.
        String strSQL = "CREATE TABLE sessions (" +
                "_id integer primary key autoincrement, " +
                "correct_questions integer not null, " +
                "total_questions integer not null, " +
                "time_elapsed integer not null," +
                "date_started text not null, " +
                "date_completed text not null, " +
                "type integer not null, " +
                "passed integer not null, " +
                "subscription_id integer default -1, " +
                "remote_id integer default -1, " +
                "session_strategy text, " +
                "paper_id text," +
                "test_type_id integer not null" +
                ");";

        db.execSQL(strSQL);
    }

    @Override
    public Session fromCursor(Cursor cursor) {
        Session s = new Session();                                                            // DB columns
        s.setId(cursor.getLong(cursor.getColumnIndex("_id")));                   // 0
        s.setCorrectQuestions(cursor.getInt(cursor.getColumnIndex("correct_questions")));              // 1
        s.setTotalQuestions(cursor.getInt(cursor.getColumnIndex("total_questions")));                // 2
        s.setTimeElapsed(cursor.getInt(cursor.getColumnIndex("time_elapsed")));                   // 3
        // Only the two date columns use getColumnIndexOrThrow, which throws
        // IllegalArgumentException if the column is missing. The other lookups get -1 instead.
        s.setDateStartedText(cursor.getString(cursor.getColumnIndexOrThrow("date_started")));    // 4
        s.setDateCompletedText(cursor.getString(cursor.getColumnIndexOrThrow("date_completed")));   // 5
        s.setType(cursor.getInt(cursor.getColumnIndex("type")));                           // 6
        s.setPassed(cursor.getInt(cursor.getColumnIndex("passed")));                         // 7
        s.setSubscriptionId(cursor.getInt(cursor.getColumnIndex("subscription_id")));                // 8
        s.setRemoteId(cursor.getInt(cursor.getColumnIndex("remote_id")));                      // 9
        s.setPaperId(cursor.getString(cursor.getColumnIndex("paper_id")));                    // 11

        // Populate the session strategy of type PracticeType
        String practiceTestTypeStr = cursor.getString(cursor.getColumnIndex("session_strategy"));
        // An empty or unrecognised title leaves whatever strategy the new Session already has, so
        // a row written without a strategy reads back unchanged.
        if(!TextUtils.isEmpty(practiceTestTypeStr)) {
            PracticeType practiceType = PracticeTypeParser.fromTitle(practiceTestTypeStr);
            if(practiceType != null) s.setStrategy(practiceType);
        }

        s.setTestTypeId(cursor.getInt(cursor.getColumnIndex("test_type_id")));                   // 12

        return s;
    }

    @Override
    public Session fetchById(long rowId) {
        // Filters by getKeyColumn() with the row id as the bound value.
        String where = getKeyColumn() + " = ?";
        String[] whereArgs = new String[] {
                Long.toString(rowId)
        };

        Cursor cursor = query(where, whereArgs, null);
        Session s = fromCursor(cursor);
        cursor.close();
        return s;
    }

    @Override
    @Deprecated
    public Session fetchByKey(String key) {
        // Always returns null, so sessions can only be looked up by id here.
        return null;
    }

    @Override
    public ContentValues toContentValues(Session session, ContentValues contentValues) {

        // Any negative id is left out so autoincrement assigns one, while an id of 0 is written
        // explicitly.
        if ( session.getId() >= 0 ) contentValues.put("_id", session.getId());
        contentValues.put("correct_questions", session.getCorrectQuestions());
        contentValues.put("total_questions", session.getTotalQuestions());
        contentValues.put("time_elapsed", session.getTimeElapsed());
        contentValues.put("date_completed", session.getDateCompleted().toString());
        contentValues.put("date_started", session.getDateStarted().toString());
        contentValues.put("type", session.getType());
        contentValues.put("passed", session.getPassed());
        contentValues.put("subscription_id", session.getSubscriptionId());
        contentValues.put("remote_id", session.getRemoteId());
        contentValues.put("paper_id", session.getPaperId());

        // Strategy
        PracticeType practiceType = session.getStrategy();
        // A null strategy leaves session_strategy out, so a new row stores NULL and fromCursor
        // later skips parsing it.
        if(practiceType != null) contentValues.put("session_strategy", practiceType.getTitle());

        // Without a stored test type, e-portal apprentices take the one from the settings
        int testTypeId = session.getTestTypeId();
        // Any id at or below -1 is resolved here. For example, -1 becomes the preference value for
        // an e-portal apprentice. For anyone else, -5 is stored as -1, so every non-e-portal
        // fallback is exactly -1.
        if(testTypeId <= -1)
        {
            boolean isEportalApprentice = FeatureFlags.isEportalApprentice();
            if (isEportalApprentice)
            {
            	testTypeId = AppPreferences.getCurrentTestTypeId(getReferencer().getContext());
            }
            else
            {
                testTypeId = -1;
            }
        }

        // Written unconditionally, which satisfies the not-null constraint on test_type_id.
        contentValues.put("test_type_id", testTypeId);
        
        return contentValues;
    }
}
