/*
 * Menu screen for the question practice modes. Each button starts its screen's intent and then
 * logs an analytics event named after the mode, with an empty value. On every onStart a background
 * job counts flagged questions, mock questions and past sessions. Back on the main thread, the
 * flagged, incorrect-only and past-results buttons are enabled only where their count is above
 * zero. The job is held in a CompositeDisposable that onStop clears, so a late result cannot reach
 * the buttons after the activity stops; the options menu opens ProgressActivity.
 */
package uk.co.dalsanor.learn2

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import androidx.appcompat.app.AppCompatActivity
import com.prometric.odtt.R
import logging.Logger
import uk.co.dalsanor.learn2.menu.pastresults.PastResultsActivity

class QuestionMenuActivity : AppCompatActivity() {

    /**
     * Holds the count job started in onStart. onStop clears it rather than disposing it, so the
     * next onStart can add a new subscription.
     */
    private val disposables = CompositeDisposable()

    /**
     * The three count-dependent buttons are lazy, so the onCreate listeners and the onStart result
     * handler share one lookup. They must not be read before setContentView has run.
     */
    private val flaggedButton: Button by lazy {
        findViewById<Button>(R.id.flaggedQuestionsButton)
    }

    private val pastResultsButton: Button by lazy {
        findViewById<Button>(R.id.pastResultsButton)
    }

    private val incorrectOnlyButton: Button by lazy {
        findViewById<Button>(R.id.incorrectOnlyButton)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_menu)

        findViewById<Button>(R.id.button_quick_test).setOnClickListener {
            QuestionActivity.QuestionActivityIntents.quickTestIntent(this)
                    .also { startActivity(it) }
            AnalyticsLogger.logEvent(
                this,
                "quick_practice",
                ""
            )
        }
        findViewById<Button>(R.id.button_question_book).setOnClickListener {
            Intent(this, QuestionBookActivity::class.java).also { startActivity(it) }
            AnalyticsLogger.logEvent(this, "question_book", "")
        }
        findViewById<Button>(R.id.button_question_search).setOnClickListener {
            Intent(this, QuestionSearchActivity::class.java).also { startActivity(it) }
            AnalyticsLogger.logEvent(this, "search_questions", "")
        }
        findViewById<Button>(R.id.button_practice_by_category).setOnClickListener {
            Intent(this, CustomiseTestActivity::class.java).also { startActivity(it) }
            AnalyticsLogger.logEvent(this, "category_practice", "")
        }
        findViewById<Button>(R.id.button_exam).setOnClickListener {
            QuestionActivity.QuestionActivityIntents.examIntent(this)
                    .also { startActivity(it) }
            AnalyticsLogger.logEvent(
                this,
                "official_style",
                ""
            )
        }
        incorrectOnlyButton.setOnClickListener {
            QuestionListIntents.incorrectQuestionsIntent(this).also { startActivity(it); }
            AnalyticsLogger.logEvent(
                this,
                "incorrect_only_practice",
                ""
            )
        }
        findViewById<Button>(R.id.button_unseen_test).setOnClickListener {
            QuestionListIntents.leastSeenQuestionsIntent(this).also { startActivity(it) }
            AnalyticsLogger.logEvent(
                this,
                "unseen_practice",
                ""
            )
        }
        flaggedButton.setOnClickListener {
            QuestionActivity.QuestionActivityIntents.flaggedIntent(this)
                    .also { startActivity(it) }
            AnalyticsLogger.logEvent(
                this,
                "flagged_practice",
                ""
            )
        }

        // The ?. skips the listener when the current layout has no such button.
        findViewById<Button>(R.id.button_cpc_case_study_examples)?.setOnClickListener {
            Intent(this, CaseStudyExamplesActivity::class.java).also { startActivity(it) }
            AnalyticsLogger.logEvent(
                this,
                "cpc_case_study_examples",
                ""
            )
        }
        pastResultsButton.setOnClickListener {
            Intent(this, PastResultsActivity::class.java).also { startActivity(it); }
            AnalyticsLogger.logEvent(
                this,
                "previous_test_results",
                ""
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_question_menu, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    /**
     * Only menu_progress is handled here, returning true; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_progress) {
            Intent(this, ProgressActivity::class.java).also {
                startActivity(it)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // isFinishing is false when the pause comes from opening another screen, so only leaving
        // this menu gets the slide animation.
        if (isFinishing) {
            overridePendingTransition(R.anim.slide_left_enter, R.anim.slide_right_exit)
        }
    }

    override fun onStart() {
        super.onStart()
        val mainComponent = (application as MyApplication).mainComponent
        // fromCallable runs on the io scheduler, keeping the database reads off the main thread;
        // observeOn brings the Triple back for the button updates.
        disposables.add(Single.fromCallable {
            val readableDatabase = mainComponent.dataComponent.getReadableDatabase()
            // The sessions table name comes from SubscriptionQuerySource and is placed straight
            // into the SQL text below.
            val sessionsTableName = SubscriptionQuerySource(this).getSessionsQuery()
            // check flagged
            val localSQLSelect = "SELECT count(_id) FROM question_state WHERE flagged=1"
            // use closes the cursor after reading. A count query returns exactly one row, so
            // moveToFirst succeeds and getLong(0) is the count, which is 0 when nothing is
            // flagged.
            val flaggedCount = readableDatabase.rawQuery(localSQLSelect, null).use {
                it.moveToFirst()
                it.getLong(0)
            }.toInt()

            // check incorrect
            val incorrectOnlyCount = mainComponent.questionSource.mockQuestions.count()

            // check past results
            val pastResultsCount = mainComponent.dataComponent.getReadableDatabase()
                .rawQuery("SELECT count(_id) FROM $sessionsTableName WHERE type<>3", null)
                .use {
                    it.moveToFirst()
                    it.getLong(0)
                }
                .toInt()

            // For example, counts (0, 5, 2) disable the flagged button and enable the
            // incorrect-only and past-results buttons.
            Triple(first = flaggedCount, second = incorrectOnlyCount, third = pastResultsCount)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                flaggedButton.isEnabled = (it.first > 0)
                incorrectOnlyButton.isEnabled = (it.second > 0)
                pastResultsButton.isEnabled = (it.third > 0)
            }, {
                // On any error the buttons keep whatever enabled state they already had, and the
                // failure is only logged.
                Logger.error(it, "Couldn't check for flagged, incorrect or past results")
            }))
    }

    override fun onStop() {
        super.onStop()
        // Disposes a still-running count so its result never sets the buttons after stop.
        disposables.clear()
    }

}
