/*
 * Opens the app's question database, shipped as an asset, and exposes its question, case-study and
 * paper tables. Before any open, an existing database file that the validator rejects is deleted,
 * so the asset helper copies in a fresh one. Name, version and validator come from pluggable
 * objects. The shorter constructors fall back to objects backed by the application, and the tables
 * are built around this helper once, in the last constructor.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import uk.co.dalsanor.imagitechlibrary.IDbTable;

public class DatasetDatabaseAssetsHelper extends SQLiteAssetHelper implements ExtendedDbTables {

    private final IDbTable<TheoryQuestion> questionTable;
    private final CaseStudyTable caseStudyTable;
    private final IDbTable<TheoryQuestionPaper> paperTable;
    private final DatasetDatabaseAssetsHelper.DatabaseValidator validator;
    private final Context appContext;
    public String databaseName;

    @Override
    public Context getContext() {
        return appContext;
    }

    @Override
    public IDbTable<TheoryQuestion> getQuestionTable() {
        return questionTable;
    }

    @Override
    public IDbTable<TheoryQuestionPaper> getPaperTable() {
        return paperTable;
    }

    public interface DatabaseValidator {
        boolean isValid(SQLiteOpenHelper database);
    }

    public DatasetDatabaseAssetsHelper(Context context) {
        this(context, new AppDatabaseConfig(context));
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // A missing file skips validation. An invalid one is deleted so the superclass copies the
        // asset again. The same check runs in getWritableDatabase.
        if(appContext.getDatabasePath(getDatabaseName()).exists() && !validator.isValid(this)) {
            appContext.deleteDatabase(getDatabaseName());
        }
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if(appContext.getDatabasePath(getDatabaseName()).exists() && !validator.isValid(this)) {
            appContext.deleteDatabase(getDatabaseName());
        }
        return super.getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        timber.log.Timber.d("onOpen called on %s", getDatabaseName());
        // Each connection is opened with write-ahead logging turned off.
        db.disableWriteAheadLogging();
    }

    @Override
    public CaseStudyTable getCaseStudyTable() {
        return caseStudyTable;
    }

    /**
     * Reads name and version from a handler the application creates on each call. The application
     * object must be a LearnApplicationBase or the cast fails.
     */
    public static class AppDatabaseConfig implements DatabaseConfig {
        private final Context appContext;

        public AppDatabaseConfig(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public int getVersion() {
            return ((LearnApplicationBase) appContext.getApplicationContext()).createDatabaseConfig().getVersion();
        }

        @Override
        public String getDatabaseName() {
            return ((LearnApplicationBase) appContext.getApplicationContext()).createDatabaseConfig().getDatabaseName();
        }
    }

    /**
     * Fixed name and version, independent of the application object.
     */
    public static class DefaultDatabaseConfig implements DatabaseConfig {
        @Override
        public int getVersion() {
            return 35;
        }

        @Override
        public String getDatabaseName() {
            return "data";
        }
    }

    /**
     * Delegates to a validator that the application creates on every call.
     */
    public static class AppDatabaseValidator implements DatabaseValidator {
        private final Context appContext;

        public AppDatabaseValidator(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        public boolean isValid(SQLiteOpenHelper database) {
            return ((LearnApplicationBase) appContext.getApplicationContext()).createDatabaseValidator().isValid(database);
        }
    }

    /**
     * Accepts every database, so no existing file is ever deleted.
     */
    public static class AcceptingDatabaseValidator implements DatabaseValidator {

        @Override
        public boolean isValid(SQLiteOpenHelper database) {
            return true;
        }
    }

    public interface DatabaseConfig {
        int getVersion();
        String getDatabaseName();
    }

    public DatasetDatabaseAssetsHelper(Context context, DatabaseConfig config) {
        this(context, config, new AppDatabaseValidator(context));
    }

    public DatasetDatabaseAssetsHelper(Context context, DatabaseConfig config, DatabaseValidator validator) {
        this(context, config, validator, config.getVersion());
    }

    /**
     * The version is a separate argument, so callers can open with a version other than
     * config.getVersion().
     */
    public DatasetDatabaseAssetsHelper(Context context, DatabaseConfig config, DatabaseValidator validator, int version) {
        super(context, config.getDatabaseName(), null, version);
        appContext = context.getApplicationContext();
        // With forced upgrade, a version higher than the one on disk replaces the database with
        // the asset copy instead of running upgrade scripts.
        setForcedUpgrade();
        this.validator = validator;
        // The tables are created after the validator is set, and each one takes this helper.
        questionTable = new TheoryQuestionTable(this);
        caseStudyTable = new CaseStudyTable(this);
        paperTable = new TheoryPaperTable(this);
        // Read from config a second time; with AppDatabaseConfig, this asks the application for a
        // new handler again.
        databaseName = config.getDatabaseName();
        timber.log.Timber.d("Created DatasetDatabaseAssetsHelper");
    }
}
