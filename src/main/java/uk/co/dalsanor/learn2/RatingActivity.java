/*
 * Decides when to prompt for a rating and hosts the rating fragment. shouldShowRating is true only
 * when the user has not opted out and the session table's row count is positive and a multiple of
 * 3. The count must also differ from the one stored when the rating screen was last shown.
 * onCreate stores the current count on first creation, so one count never prompts twice.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.database.SessionTable;

import com.prometric.odtt.R;

import logging.Logger;

public class RatingActivity extends AppCompatActivity {

    static boolean shouldShowRating(Context context) {
        if (AppPreferences.isNeverShowRating(context)) {
            return false;
        }
        try {
            LearnApplicationBase appComponent = (LearnApplicationBase) context.getApplicationContext();
            SQLiteOpenHelper dbHelper = appComponent.getDataComponent();
            long count = SessionTable.countRows(dbHelper);
            // Counts 3, 6 and 9 qualify; after the screen is shown at 6, a count of 6 no longer
            // prompts, and the next prompt comes at 9.
            return (count > 0) &&
                    (count % 3 == 0) &&
                    (count != AppPreferences.getLastSessionShownRating(context));
        } catch (Exception e) {
            // Any failure, such as the application cast or the database query, is logged and leads
            // to false.
            Logger.d(e, "Couldn't check whether to show rating screen");
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only on first creation: on recreation the fragment manager restores the fragment, so
        // adding it again would duplicate it and record the count again.
        if (savedInstanceState == null) {
            LearnApplicationBase appComponent = (LearnApplicationBase) getApplication();
            SQLiteOpenHelper dbHelper = appComponent.getDataComponent();
            // Narrowed to int for storage, while shouldShowRating compares it against the long
            // count.
            int count = (int) SessionTable.countRows(dbHelper);
            AppPreferences.setLastSessionShownRating(this, count);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new RatingFragment())
                    .commit();
        }
    }
}
