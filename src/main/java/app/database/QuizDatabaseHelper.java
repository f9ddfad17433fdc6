/*
 * Abstract SQLite helper that owns the sessions and question progress tables and wires them to
 * itself through a shared referencer. onCreate builds both tables. clearUserData deletes their
 * rows but keeps the tables. onUpgrade rebuilds question_progress for databases at version 9 or
 * below and copies the old rows across. Each table reaches the context and the database handles
 * back through the inner DbReferencer.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.quiz.QuestionProgress;

import uk.co.dalsanor.imagitechlibrary.ADbHelper;
import uk.co.dalsanor.imagitechlibrary.IBaseDBReferencer;
import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.mathete.model.Session;

import logging.Logger;

public abstract class QuizDatabaseHelper extends ADbHelper {
    protected final String accountId;
    protected final Context context;
    /**
     * Field initializers run in textual order, so the referencer exists before the two table
     * fields below are built with it.
     */
    private final DbReferencer referencer = new DbReferencer();
    protected final IDbTable<Session> sessions = new SessionTable(referencer);
    protected final IDbTable<QuestionProgress> questionProgress = new QuestionProgressTable(referencer);

    /**
     * The referencer reads the context field each time it is asked, so setting context after super
     * still reaches the tables.
     */
    public QuizDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version, String accountId) {
        super(context, name, cursorFactory, version);
        this.context = context;
        this.accountId = accountId;
    }



    @Override
    public void clearUserData(SQLiteDatabase db) {
        // Deletes rows only, so the schema and autoincrement tables stay in place.
        db.execSQL("DELETE FROM question_progress");
        db.execSQL("DELETE FROM sessions");
    }

    protected void createTables(SQLiteDatabase db) {
        sessions.createTable(db);
        questionProgress.createTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("onCreate called");
        Logger.debug("Creating " + getDatabaseName() + " database");
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.warn("Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will migrate question progress data");

        // Migrate question progress table to new schema.
        if (oldVersion <= 9) {

            // BEGIN TRANSACTION
            db.beginTransaction();
            // Rename, create, copy and drop run as one unit. INSERT ... SELECT * matches columns
            // by position, so the old table must have the same number and order of columns as the
            // new schema. If it does not, the exception skips setTransactionSuccessful and
            // everything rolls back. An upgrade from 10 to 11 skips this block entirely.
            try {

                // Rename question progress table to temp table
                db.execSQL("ALTER TABLE question_progress RENAME TO temp_question_progress");

                // Create question_progress table with new schema
                questionProgress.createTable(db);

                // Copy data
                db.execSQL("INSERT INTO question_progress SELECT * FROM temp_question_progress");

                // Remove temp table
                db.execSQL("DROP TABLE temp_question_progress");

                // Commit
                db.setTransactionSuccessful();
            } finally {
                // Without setTransactionSuccessful, endTransaction rolls back, restoring the
                // original question_progress table.
                db.endTransaction();
            }
            // END TRANSACTION

        }
    }

    /**
     * A non-static inner class, so it can hand the helper's context, database handles and table
     * instances to the tables.
     */
    public class DbReferencer implements IBaseDBReferencer {
        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            return QuizDatabaseHelper.this.getWritableDatabase();
        }

        @Override
        public synchronized SQLiteDatabase getReadableDatabase() {
            return QuizDatabaseHelper.this.getReadableDatabase();
        }

        public IDbTable<QuestionProgress> getQuestionProgressTable() {
            return questionProgress;
        }

        public IDbTable<Session> getSessionTable() {
            return sessions;
        }

    }

}
