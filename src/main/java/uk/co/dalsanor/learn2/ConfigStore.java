/*
 * Manages the user.db SQLite database: it builds one DataAccess object and hands it to every table
 * wrapper, probes the separate dataset database during construction, creates all tables when the
 * database is first created and migrates older schemas step by step on upgrade. The constructor
 * finishes its dataset probe before building TheoryDbProvider, which receives this helper. The
 * same table wrapper instances serve createTables, onUpgrade and the getters here and on the inner
 * DataAccess. The schema version defaults to 29, the highest step onUpgrade handles.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apprentice.ApprenticeTrackingInfo;
import app.database.ApprenticeTrackingTable;
import app.database.QuizDatabaseHelper;
import uk.co.dalsanor.imagitechlibrary.IDbTable;

public class ConfigStore extends QuizDatabaseHelper implements TheoryDbTables
{
    /**
     * Field initialisers run before the constructor body, so this object already exists when the
     * table wrappers below are given it.
     */
    private final DataAccess dataAccess = new DataAccess();
    public final TheoryDbProvider datasetManager;
    private final IDbTable<TheoryQuestion> theoryQuestionsTable;
    private final IDbTable<TheoryCaseStudy> caseStudiesTable;
    private final IDbTable<TheoryQuestionPaper> theoryPapersTable;

    /**
     * Taken from the dataset database only when it holds data; stays 0 if the probe never finds
     * data.
     */
    protected int datasetVersion;
    private final IDbTable<QuestionState> questionStateTable;
    public final Context context;

    public final DatasetDatabaseAssetsHelper.DatabaseConfig databaseConfig;
    private final CaseStudyProgressTable caseStudyProgressTable;
    private final ApprenticeTrackingTable trackingTable;
    private final IDbTable<LeaderboardScore> leaderboardScoreTable;
    private final IDbTable<DatasetInfo> currentDatasetTable;

    public ConfigStore(Context context)
    {
        // onUpgrade runs every block whose step lies above the stored version and at or below this
        // 29.
        this(context, 29);
    }

    ConfigStore(Context context, int version)
    {
        this(context, version, new DatasetDatabaseAssetsHelper.AppDatabaseConfig(context));
    }

    public DataAccess getDataAccess()
    {
        return dataAccess;
    }

    ConfigStore(Context context, int version, DatasetDatabaseAssetsHelper.DatabaseConfig databaseConfig)
    {
        // The last argument is the dataset database name from the config; the user database file
        // itself is always user.db.
        super(context, "user.db", null, version, databaseConfig.getDatabaseName());
        timber.log.Timber.d("Created UserDatabaseHelper");
        this.theoryQuestionsTable = new TheoryQuestionTable(dataAccess);
        this.caseStudiesTable = new CaseStudyTable(dataAccess);
        this.theoryPapersTable = new TheoryPaperTable(dataAccess);
        this.questionStateTable = new QuestionStateTable(dataAccess);
        this.caseStudyProgressTable = new CaseStudyProgressTable(dataAccess);
        this.trackingTable = new ApprenticeTrackingTable(dataAccess);
        this.leaderboardScoreTable = new LeaderboardScoreTable(dataAccess);
        this.currentDatasetTable = new CurrentDatasetTable(dataAccess);

        this.context = context;
        this.databaseConfig = databaseConfig;
        // A separate helper opens the dataset database; the finally block closes it whatever the
        // probe outcome.
        DatasetDatabaseAssetsHelper datasetHelper = new DatasetDatabaseAssetsHelper(context);
        this.datasetVersion = 0;
        try
        {
            boolean hasData = false;
            SQLiteDatabase database;
            int iterations = 0;
            // Loops up to 10 times. Each pass opens the dataset; if it lacks tables, the file
            // named by getDatasetDatabaseName is deleted so the next pass opens it again. Any
            // exception stops the loop at once, leaving datasetVersion at 0.
            final int maxIterations = 10;
            while (!hasData && iterations < maxIterations)
            {
                try
                {
                    database = datasetHelper.getReadableDatabase();
                    hasData = hasDatasetData(database);
                    timber.log.Timber.d("constructor dataset has data? %b", hasData);
                    if (!hasData)
                    {
                        context.deleteDatabase(getDatasetDatabaseName());
                    }
                    else
                    {
                        // Only a dataset that passed hasDatasetData supplies the version, and
                        // hasData being true ends the loop.
                        this.datasetVersion = database.getVersion();
                    }
                    database.close();
                }
                catch (Exception e)
                {
                    timber.log.Timber.e(e, "Couldn't open and/or copy the dataset after iteration %d", iterations);
                    break;
                }
                iterations++;
            }
        }
        finally
        {
            datasetHelper.close();
        }

        // Built last so the provider sees a helper whose dataset probe and datasetVersion are
        // already settled.
        datasetManager = new TheoryDbProvider(this);
    }

    /**
     * Treats the database as holding data when sqlite_master lists more than one schema object.
     * With 0 or 1, the IllegalStateException thrown below is caught by the same method, so it
     * returns false instead of throwing. Any other failure while querying also yields false.
     */
    public static boolean hasDatasetData(SQLiteDatabase database)
    {
        boolean hasData = false;
        try
        {
            Cursor cur = database.rawQuery("SELECT count(*) FROM sqlite_master", null);
            if (cur.moveToFirst())
            {
                long numRows = cur.getInt(0);
                if (numRows <= 1)
                {
                    cur.close();
                    throw new IllegalStateException("No tables found in dataset database");
                }
            }
            cur.close();
            hasData = true;
        }
        catch (Exception e)
        {
            timber.log.Timber.w(e, "Couldn't check the data in the dataset");
        }

        return hasData;
    }

    /**
     * This is the name the constructor deletes when the dataset probe finds no tables.
     */
    public String getDatasetDatabaseName()
    {
        return accountId;
    }

    public ExtendedDbTables getDatasetManager()
    {
        return datasetManager;
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public IDbTable<TheoryCaseStudy> getCaseStudyTable()
    {
        return caseStudiesTable;
    }

    @Override
    public IDbTable<TheoryQuestion> getQuestionTable()
    {
        return theoryQuestionsTable;
    }

    public IDbTable<TheoryQuestionPaper> getTheoryPapersTable()
    {
        return theoryPapersTable;
    }

    @Override
    public void clearUserData(SQLiteDatabase db)
    {
        // The parent's clearing runs first; then every row is removed from the listed user and
        // dataset tables, leaving their schemas in place.
        super.clearUserData(db);
        db.execSQL("DELETE FROM apprentice_tracking_info");
        db.execSQL("DELETE FROM question_state");
        db.execSQL("DELETE FROM leaderboard_score");
        db.execSQL("DELETE FROM current_dataset");
        db.execSQL("DELETE FROM theory_questions");
        db.execSQL("DELETE FROM case_studies");
        db.execSQL("DELETE FROM theory_papers");
    }

    @Override
    public SQLiteDatabase getReadableDatabase()
    {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase()
    {
        return super.getWritableDatabase();
    }

    @Override
    protected void createTables(SQLiteDatabase db)
    {
        // Parent tables come first, then the three dataset tables, then the tracking, state,
        // leaderboard, current dataset and case study progress tables.
        super.createTables(db);
        theoryQuestionsTable.createTable(db);
        caseStudiesTable.createTable(db);
        theoryPapersTable.createTable(db);
        timber.log.Timber.d("Created all dataset tables");
        {
            trackingTable.createTable(db);
            questionStateTable.createTable(db);
            leaderboardScoreTable.createTable(db);
            currentDatasetTable.createTable(db);
            caseStudyProgressTable.createTable(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        // Write-ahead logging is switched on before the parent's onOpen runs; the dataset check
        // here only logs its result.
        db.enableWriteAheadLogging();
        super.onOpen(db);
        timber.log.Timber.d("onOpen dataset has data? %b", hasDatasetData(db));
    }

    /**
     * True only when oldVersion < version <= newVersion. For example, an upgrade from 20 to 29
     * matches steps 21 to 29 but not 13 to 16.
     */
    private boolean crossesVersion(int version, int oldVersion, int newVersion)
    {
        if (newVersion >= version && oldVersion < version)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The blocks below are checked in ascending step order, so a user jumping several versions
        // gets each intermediate migration in sequence. Later blocks rely on the schema the
        // earlier ones leave behind.
        super.onUpgrade(db, oldVersion, newVersion);

        if (crossesVersion(13, oldVersion, newVersion) && FeatureFlags.isSandbox())
        {
            timber.log.Timber.w("Upgrading database from version " + oldVersion + " to " + newVersion + ", which will migrate case study progress data");

            // Runs only in sandbox builds. The copy uses SELECT *, which depends on the recreated
            // table having the same columns in the same order as the renamed one.
            String caseProgressTempTable = "temp_cs_progress";
            db.beginTransaction();
            db.execSQL("ALTER TABLE case_study_progress RENAME TO " + caseProgressTempTable);
            caseStudyProgressTable.createTable(db);
            db.execSQL("INSERT INTO case_study_progress SELECT * FROM " + caseProgressTempTable);

            db.execSQL("DROP TABLE " + caseProgressTempTable);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        // Recreates sessions and question progress, adding subscription info
        if (crossesVersion(14, oldVersion, newVersion))
        {
            try
            {
                // Rename, recreate, copy, drop. The old single date column fills both date_started
                // and date_completed, subscription_id and remote_id become -1, and
                // session_strategy is left null.
                String sessionProgressTempTable = "temp_session_progress";
                db.beginTransaction();
                db.execSQL("ALTER TABLE sessions RENAME TO " + sessionProgressTempTable);
                db.execSQL("CREATE TABLE sessions (_id integer primary key autoincrement, correct_questions integer not null, total_questions integer not null, time_elapsed integer not null,date_started text not null, date_completed text not null, type integer not null, passed integer not null, subscription_id integer default -1, remote_id integer default -1, session_strategy text, paper_id text);");
                String insertQuery = "INSERT INTO sessions (" +
                        "_id,correct_questions,total_questions,time_elapsed,date_started,date_completed,type,passed,subscription_id,remote_id,paper_id" +
                        ") SELECT " +
                        "_id,correct_questions,total_questions,time_elapsed,date,date,type,passed,-1,-1,paper_id" +
                        " FROM " + sessionProgressTempTable;
                db.execSQL(insertQuery);
                db.execSQL("DROP TABLE " + sessionProgressTempTable);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }

            String questionProgressTempTable = "temp_question_progress";
            try
            {
                db.beginTransaction();
                db.execSQL("ALTER TABLE question_progress RENAME TO " + questionProgressTempTable);
                questionProgress.createTable(db);
                String oldColumnName = "questionstable_id";
                // Old questionstable_id values become question_unique_id. Each migrated row is
                // marked fully answered, with an empty selection and answer order, session_id -1
                // and session_order 0.
                String insertQuery = "INSERT INTO question_progress (" +
                        "_id,correct,question_unique_id,flagged,fully_answered,selected,session_id,session_order,answer_order" +
                        ") SELECT " +
                        "_id,correct," + oldColumnName + ",flagged,1,'',-1,0,''" +
                        " FROM " + questionProgressTempTable;
                db.execSQL(insertQuery);
                db.execSQL("DROP TABLE " + questionProgressTempTable);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
            // The tracking table is created at this step, outside either transaction.
            trackingTable.createTable(db);
        }
        // Only when the bike flag is on; IF NOT EXISTS keeps the statement from failing where the
        // table already exists.
        if (FeatureFlags.isBikeEnabled() && crossesVersion(15, oldVersion, newVersion))
        {
            db.execSQL("CREATE TABLE IF NOT EXISTS case_study_progress (" +
                    "_id integer primary key autoincrement not null," +
                    "case_study_id text unique not null," +
                    "last_date_attempted integer not null," +
                    "attempted_count integer not null default 1);");

        }
        if (crossesVersion(16, oldVersion, newVersion))
        {
            // Creates the question_state table.
            questionStateTable.createTable(db);
        }
        // Rebuilds the tracking table with its new type and key columns, which are set to NULL for
        // existing rows.
        if (crossesVersion(21, oldVersion, newVersion))
        {
            try
            {
                db.beginTransaction();
                String tempTable = "temp_app_track";
                db.execSQL("ALTER TABLE apprentice_tracking_info RENAME TO " + tempTable);
                trackingTable.createTable(db);
                db.execSQL("INSERT INTO apprentice_tracking_info" +
                        "(startDate," +
                        "lastActivity," +
                        "endDate," +
                        "subscription_id," +
                        "remote_id," +
                        "type," +
                        "key)" +
                        " SELECT startDate,lastActivity,endDate,subscription_id,remote_id,NULL,NULL" +
                        " FROM " + tempTable);
                db.execSQL("DROP TABLE " + tempTable);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
        if (crossesVersion(22, oldVersion, newVersion))
        {
            // Stays -1 unless premium access is enabled, in which case the stored current test
            // type id is used. The number is concatenated as a literal into both SELECTs, so with
            // id 3 every migrated tracking and session row gets 3.
            int testTypeId = -1;
            if (FeatureFlags.isPremiumAccess())
            {
                testTypeId = AppPreferences.getCurrentTestTypeId(this.context);
            }
            try
            {
                db.beginTransaction();
                String tempTable = "temp_app_track";
                // This copy reads type and key from the old table, so it depends on step 21 having
                // added them.
                db.execSQL("ALTER TABLE apprentice_tracking_info RENAME TO " + tempTable);
                trackingTable.createTable(db);
                db.execSQL("INSERT INTO apprentice_tracking_info" +
                        "(startDate," +
                        "lastActivity," +
                        "endDate," +
                        "subscription_id," +
                        "remote_id," +
                        "type," +
                        "key," +
                        "testTypeId)" +
                        " SELECT startDate,lastActivity,endDate,subscription_id,remote_id,type,key," + testTypeId +
                        " FROM " + tempTable);
                db.execSQL("DROP TABLE " + tempTable);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
            try
            {
                String sessionProgressTempTable = "temp_session_progress";
                db.beginTransaction();
                db.execSQL("ALTER TABLE sessions RENAME TO " + sessionProgressTempTable);
                // test_type_id is NOT NULL, so the literal at the end of args supplies a value for
                // every existing session.
                db.execSQL("CREATE TABLE sessions (_id integer primary key autoincrement, correct_questions integer not null, total_questions integer not null, time_elapsed integer not null,date_started text not null, date_completed text not null, type integer not null, passed integer not null, subscription_id integer default -1, remote_id integer default -1, session_strategy text, paper_id text, test_type_id integer not null);");
                String args = "_id,correct_questions,total_questions,time_elapsed,date_started,date_completed,type,passed,subscription_id,remote_id,session_strategy,paper_id," +
                        testTypeId;
                String insertQuery = "INSERT INTO sessions (_id,correct_questions,total_questions,time_elapsed,date_started,date_completed,type,passed,subscription_id,remote_id,session_strategy,paper_id,test_type_id) SELECT " +
                        args + " FROM " + sessionProgressTempTable;


                db.execSQL(insertQuery);
                db.execSQL("DROP TABLE " + sessionProgressTempTable);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }

        }
        if (crossesVersion(23, oldVersion, newVersion))
        {
            try
            {
                // Rebuilds question_state to add explanationSeenFirst, which is set to NULL for
                // existing rows; ids, question ids and flags are kept.
                String sessionTempTable = "temp_question_state";
                db.beginTransaction();
                db.execSQL("ALTER TABLE question_state RENAME TO " + sessionTempTable);
                db.execSQL("CREATE TABLE question_state(_id INTEGER PRIMARY KEY AUTOINCREMENT,question_id TEXT UNIQUE NOT NULL,flagged INTEGER NOT NULL DEFAULT 0,explanationSeenFirst TEXT);");

                String insertQuery = "INSERT INTO question_state (" +
                        "_id,question_id,flagged,explanationSeenFirst" +
                        ") SELECT " +
                        "_id,question_id,flagged,NULL" +
                        " FROM " + sessionTempTable;

                db.execSQL(insertQuery);
                db.execSQL("DROP TABLE " + sessionTempTable);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
        if (crossesVersion(24, oldVersion, newVersion))
        {
            db.beginTransaction();
            try
            {
                // Creates leaderboard_score without IF NOT EXISTS, so the statement relies on the
                // table being absent when step 24 is crossed.
                db.execSQL("CREATE TABLE leaderboard_score(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "date TEXT NOT NULL," +
                        "userActivity TEXT NOT NULL," +
                        "testTypeId INTEGER NOT NULL," +
                        "points INTEGER NOT NULL DEFAULT 0," +
                        "theorySessionId LONG," +
                        "hazardSessionId LONG" +
                        ");");
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
        // Runs once if step 25 or 26 is crossed; for example, an upgrade from 25 to 26 matches
        // through 26 alone. IF NOT EXISTS lets it run where the table already exists.
        if (FeatureFlags.isCombinedAccess() && (crossesVersion(25, oldVersion, newVersion) || crossesVersion(26, oldVersion, newVersion)))
        {
            db.beginTransaction();
            try
            {
                db.execSQL("CREATE TABLE IF NOT EXISTS case_study_progress (" +
                        "_id integer primary key autoincrement not null," +
                        "case_study_id text unique not null," +
                        "last_date_attempted integer not null," +
                        "attempted_count integer not null default 1);");
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }

        }
        if (crossesVersion(29, oldVersion, newVersion))
        {
            db.beginTransaction();
            try
            {
                // At 29 the dataset tables and the current_dataset table are added to
                // user.db.
                theoryQuestionsTable.createTable(db);
                caseStudiesTable.createTable(db);
                theoryPapersTable.createTable(db);
                currentDatasetTable.createTable(db);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
        }
    }

    /**
     * A non-static inner class, so each getter returns the wrapper belonging to the enclosing
     * ConfigStore. In this class, the tracking, case study progress, current dataset and question
     * state tables are exposed only through here.
     */
    public class DataAccess extends DbReferencer implements TheoryDbTables
    {
        @Override
        public IDbTable<TheoryCaseStudy> getCaseStudyTable()
        {
            return caseStudiesTable;
        }

        @Override
        public IDbTable<TheoryQuestion> getQuestionTable()
        {
            return theoryQuestionsTable;
        }

        public IDbTable<ApprenticeTrackingInfo> getTrackingTable()
        {
            return trackingTable;
        }

        public CaseStudyProgressTable getCaseStudyProgressTable()
        {
            return caseStudyProgressTable;
        }

        public IDbTable<DatasetInfo> getCurrentDatasetTable()
        {
            return currentDatasetTable;
        }

        public IDbTable<QuestionState> getQuestionStateTable()
        {
            return questionStateTable;
        }

    }
}
