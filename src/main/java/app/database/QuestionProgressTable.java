/*
 * Stores per-question quiz progress in the question_progress table. Each row records correct and
 * flagged counts, whether the question was fully answered, the selected answers, the session it
 * belongs to, its order in that session and the order its answers were shown in. The two integer
 * lists are joined into text with GeneralUtils.join when written and turned back into Integer
 * arrays by parseIntArray when read. The fetch methods query with one bound argument, map the row
 * with fromCursor and close the cursor.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.quiz.QuestionProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.dalsanor.imagitechlibrary.ADbTable;
import uk.co.dalsanor.imagitechlibrary.GeneralUtils;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;

public class QuestionProgressTable extends ADbTable<QuestionProgress> {

    public QuestionProgressTable(IBaseDBReferencer referencer) {
        super("question_progress", 4, "question_unique_id", QuestionProgress.class, referencer, 5);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // selected may be NULL but answer_order may not, which is why toContentValues always
        // writes answer_order and writes selected only when present.
        String strSQL = "CREATE TABLE question_progress (" +
                "_id integer primary key autoincrement, " +
                "question_unique_id text not null, " +
                "correct integer not null, " +
                "flagged integer not null, " +
                "fully_answered integer not null, " +
                "selected text, " +
                "session_id integer, " +
                "subscription_id integer default -1, " +
                "session_order integer not null, " +
                "answer_order text not null" +
                ");";

        db.execSQL(strSQL);
    }

    @Override
    public QuestionProgress fromCursor(Cursor cursor) {
        // Maps the row the cursor currently points at. A null cursor gives null.
        if( cursor != null ) {
            QuestionProgress qp = new QuestionProgress();
            qp.setQuestionId(cursor.getString(cursor.getColumnIndex("question_unique_id")));
            qp.setCorrectFromCount(cursor.getInt(cursor.getColumnIndex("correct")));
            qp.setFlaggedFromCount(cursor.getInt(cursor.getColumnIndex("flagged")));
            // The integer column is read back as a flag, so any positive stored value means fully
            // answered.
            qp.setFullyAnswered(cursor.getInt(cursor.getColumnIndex("fully_answered")) > 0);
            qp.setSelectedAnswers(parseIntArray(cursor.getString(cursor.getColumnIndex("selected"))));
            qp.setSessionId(cursor.getInt(cursor.getColumnIndex("session_id")));
            qp.setSessionOrder(cursor.getInt(cursor.getColumnIndex("session_order")));
            qp.setAnswerOrder(parseIntArray(cursor.getString(cursor.getColumnIndex("answer_order"))));
            qp.setSubscriptionId(cursor.getLong(cursor.getColumnIndex("subscription_id")));
            return qp;
        } else {
            return null;
        }
    }

    @Override
    public QuestionProgress fetchById(long rowId) {
        String where = "_id = ?";
        String[] whereArgs = new String[] {
                Long.toString(rowId)
        };

        // Looks up the autoincrement _id, not the key column that fetchByKey uses.
        Cursor cursor = query(where, whereArgs, null);
        QuestionProgress qp = fromCursor(cursor);
        cursor.close();
        return qp;
    }

    @Override
    public QuestionProgress fetchByKey(String key) {
        // The column is whatever getKeyColumn returns, and the key is bound as an argument rather
        // than spliced into the SQL.
        String where = getKeyColumn() + " = ?";
        String[] whereArgs = new String[] {
                key
        };

        Cursor cursor = query(where, whereArgs, null);
        QuestionProgress qp = fromCursor(cursor);
        cursor.close();
        return qp;
    }

    @Override
    public ContentValues toContentValues(QuestionProgress qp, ContentValues contentValues) {

        contentValues.put("question_unique_id", qp.getQuestionId());
        // These values come from the is-prefixed getters, while fromCursor reads them back as
        // integer counts through setCorrectFromCount and setFlaggedFromCount.
        contentValues.put("correct", qp.isCorrect());
        contentValues.put("flagged", qp.isFlagged());
        contentValues.put("fully_answered", qp.isFullyAnswered());

        // With no selected answers the column is left out, so a fresh row stores NULL.
        if (qp.getSelectedAnswers() != null) {
            contentValues.put("selected", GeneralUtils.join(Arrays.asList(qp.getSelectedAnswers())));
        }

        contentValues.put("session_id", qp.getSessionId());
        contentValues.put("session_order", qp.getSessionOrder());
        // Always written because the column is declared not null.
        contentValues.put("answer_order", GeneralUtils.join(Arrays.asList(qp.getAnswerOrder())));
        contentValues.put("subscription_id", qp.getSubscriptionId());

        return contentValues;
    }

    /**
     * Splits the stored text, then parses each piece with Integer.parseInt. A non-numeric piece
     * throws NumberFormatException. For example, pieces "2", "0" and "1" become {2, 0, 1}. A null
     * or empty split result gives an empty array, so callers never receive null from this method.
     */
    protected static Integer[] parseIntArray(String value) {
        List<String> values = GeneralUtils.split(value);
        List<Integer> answerOrder = new ArrayList<Integer>();
        if (values != null && !values.isEmpty()) {
            for (String v : values) {
                answerOrder.add(Integer.parseInt(v));
            }
            return answerOrder.toArray(new Integer[0]);
        } else {
            return new Integer[0];
        }
    }

}
