/*
 * Checks MyApplication.refreshDatabase, which copies the bundled dataset into the user database
 * and records its name and version in current_dataset. A repeat refresh with the same version must
 * change nothing. A refresh over an older recorded version must replace the rows rather than add
 * to them. Lookups by an id that has no row return null.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** refreshDatabase copies the bundled dataset into user.db and records it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class StartupDatasetInstallTest {

    /**
     * longForQuery returns the first column of the first row, so each query here must yield one
     * number.
     */
    private static long count(SQLiteDatabase db, String sql) {
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void refreshInstallsDatasetRowsAndRecordsDataVersion35() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        app.refreshDatabase();

        SQLiteDatabase db = app.getDataComponent().getReadableDatabase();
        // current_dataset must hold exactly one row: the dataset name and the version installed.
        try (Cursor c = db.rawQuery("SELECT dataset_name, dataset_version FROM current_dataset", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("data", c.getString(0));
            assertEquals(35, c.getInt(1));
        }
        // an exam draws 40 questions per type
        assertTrue(count(db, "SELECT count(*) FROM theory_questions WHERE subset_mask&1>0 AND category<>'Case Study'") >= 40);
        // SQLite applies & before >, so each filter means "the mask bit for this type is set". Bit
        // 1 is one type and bit 2 is the other.
        assertTrue(count(db, "SELECT count(*) FROM theory_questions WHERE subset_mask&2>0 AND category<>'Case Study'") >= 40);
        assertTrue(count(db, "SELECT count(*) FROM case_studies") > 0);
        assertTrue(count(db, "SELECT count(*) FROM theory_papers") > 0);
        // a fresh user.db has the case study progress table the question loader joins
        assertEquals(1, count(db, "SELECT count(*) FROM sqlite_master WHERE name='case_study_progress'"));
    }

    @Test
    public void lookupsOfAnIdWithNoRowGiveNull() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.refreshDatabase();
        ConfigStore tables = app.getDataComponent();
        // An id of -1 never matches a row, so it is a safe missing-id case.
        assertNull(tables.getQuestionTable().findByUniqueId("no-such-question"));
        assertNull(tables.getQuestionTable().findById(-1));
        assertNull(tables.getTheoryPapersTable().findByUniqueId("no-such-paper"));
    }

    @Test
    public void secondRefreshWithSameVersionCopiesNothingAgain() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.refreshDatabase();
        long questions = count(app.getDataComponent().getReadableDatabase(), "SELECT count(*) FROM theory_questions");

        // A second refresh with version 35 already recorded keeps the question count and leaves a
        // single record row.
        app.refreshDatabase();

        SQLiteDatabase db = app.getDataComponent().getReadableDatabase();
        assertEquals(questions, count(db, "SELECT count(*) FROM theory_questions"));
        assertEquals(1, count(db, "SELECT count(*) FROM current_dataset"));
    }

    @Test
    public void newerBundledVersionReplacesOldRowsAndRecord() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.refreshDatabase();
        SQLiteDatabase db = app.getDataComponent().getWritableDatabase();
        long questions = count(db, "SELECT count(*) FROM theory_questions");
        // Rewinding the record to 34 makes the bundled 35 look newer. An unchanged question count
        // after the refresh shows the old rows were replaced, not added to.
        db.execSQL("UPDATE current_dataset SET dataset_version = 34");

        app.refreshDatabase();

        db = app.getDataComponent().getReadableDatabase();
        assertEquals(questions, count(db, "SELECT count(*) FROM theory_questions"));
        assertEquals(35, count(db, "SELECT dataset_version FROM current_dataset"));
        assertEquals(1, count(db, "SELECT count(*) FROM current_dataset"));
    }
}
