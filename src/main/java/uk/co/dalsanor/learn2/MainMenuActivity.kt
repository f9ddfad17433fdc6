package uk.co.dalsanor.learn2

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.prometric.odtt.R
import logging.Logger
import selecttype.SelectTypeHostActivity

/**
 * The main menu for launching the different parts of the application.
 */
abstract class MainMenuActivity : BaseActivity() {

    /**
     * The initial creation of the main menu.
     */
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // The layout must define the three buttons looked up below, or findViewById returns null
        // and the calls throw.
        setContentView(R.layout.activity_main)

        // Handlers take the activity explicitly, so each launch uses this activity as its context.
        findViewById<View>(R.id.button_main_results).setOnClickListener { view-> onResultsClick(this, view) }
        findViewById<View>(R.id.button_main_settings).setOnClickListener { view-> onSettingsClick(this, view) }
        findViewById<View>(R.id.button_main_questions).setOnClickListener { view-> onQuestionsClick(this, view) }
    }

    override fun onStop() {
        super.onStop()
        Logger.log("onStop")
    }

    companion object {
        /**
         * Provides a click handler 'function' for hooking onto a click handler that launches
         * the progress screen.
         *
         * @param mainMenuActivity The context of the activity.
         * @param view The view that has been clicked.
         */
        private fun onResultsClick(mainMenuActivity: MainMenuActivity,
                                   view: View) {
            val intent = Intent(mainMenuActivity, ProgressActivity::class.java)
            mainMenuActivity.startActivity(intent)
            // overridePendingTransition only takes effect when called right after startActivity,
            // so keep the two together.
            mainMenuActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)

            //Log the results click event
            AnalyticsLogger.logEvent(mainMenuActivity, "view_progress", "")
        }

        /**
         * Provides a click handler 'function' for hooking onto the settings button.
         *
         * @param mainMenuActivity The context of the activity.
         * @param view The view that has been clicked.
         */
        private fun onSettingsClick(mainMenuActivity: MainMenuActivity,
                                    view: View) {
            // The settings intent is built by SelectTypeHostActivity rather than here.
            val intent = SelectTypeHostActivity.createSettingsIntent(mainMenuActivity)
            mainMenuActivity.startActivity(intent)
            //in from top, out to bottom
            mainMenuActivity.overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)

            AnalyticsLogger.logEvent(mainMenuActivity, "settings", "")
        }

        /**
         * Provides a click handler 'function' for hooking onto the questions menu button.
         *
         * @param mainMenuActivity The context of the activity.
         * @param view The view that has been clicked.
         */
        private fun onQuestionsClick(mainMenuActivity: MainMenuActivity,
                                     view: View) {
            val intent = Intent(mainMenuActivity, QuestionMenuActivity::class.java)
            mainMenuActivity.startActivity(intent)
            // Unlike results and settings, opening the questions menu logs no analytics event.
            mainMenuActivity.overridePendingTransition(R.anim.slide_right_enter, R.anim.slide_left_exit)
        }
    }
}
