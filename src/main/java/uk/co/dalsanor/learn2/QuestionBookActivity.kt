/*
 * Shows the question book list: on creation it binds views, has the application's
 * questionBookInjector fill the adapter and content source, and gives the list dividers in both
 * directions. When FeatureFlags.isNotCpc is true, a ShakeDetector is registered on the
 * accelerometer in onResume and removed in onPause. A shake turns the detector off and opens
 * ResetSavedBookPagesDialog; its confirmation, wired in onAttachFragment, clears the saved book
 * positions. The usage tracker is fetched from the application in onStart, then attached in onStop
 * and detached on each user interaction, so onStart has to run before either of those.
 */
package uk.co.dalsanor.learn2

import android.hardware.Sensor
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import apprentice.ActivityAttachment
import butterknife.BindView
import butterknife.ButterKnife
import com.prometric.odtt.R
import analytics.AnalyticsLogger
import app.position.PositionStore
import uk.co.dalsanor.imagitechlibrary.util.HelpDialogUtils
import android.hardware.SensorManager

class QuestionBookActivity : androidx.appcompat.app.AppCompatActivity() {

    /**
     * Set in onStart from the application's eventLogger; because it is lateinit, using it before
     * onStart throws.
     */
    lateinit var usageTracker: ActivityAttachment
    /**
     * Filled by questionBookInjector during onCreate, not by this class.
     */
    lateinit var bookViewModel: TheoryContentSource

    /**
     * Created only when FeatureFlags.isNotCpc is true; onResume and onPause repeat that check, so
     * they never touch it otherwise.
     */
    private lateinit var shakeMonitor: ShakeDetector

    /**
     * Injected in onCreate and must be set before the list adopts it there.
     */
    lateinit var resultsAdapter: RecyclerView.Adapter<*>

    /**
     * Initialised under the same FeatureFlags.isNotCpc check as shakeMonitor and read only behind
     * it.
     */
    private lateinit var sensMgr: SensorManager

    @BindView(R.id.selected_option_data) @JvmField var header: TextView? = null

    @BindView(android.R.id.list) @JvmField var recyclerView: RecyclerView? = null

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // A dialog restored after recreation also attaches here, so it gets the reset listener
        // without being shown again.
        if (fragment is ResetSavedBookPagesDialog) {
            fragment.setResetListener(object : ResetSavedBookPagesDialog.ResetListener {
                override fun onConfirm() {
                    UserPreferences.getPreferences(applicationContext).run {
                        PositionStore(this).clearPositions()
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_book)

        // Views are bound before recyclerView is dereferenced. Injection has to come before the
        // adapter assignment, because resultsAdapter is lateinit.
        ButterKnife.bind(this)
        (application as LearnApplicationBase).questionBookInjector.inject(this)
        recyclerView!!.adapter = resultsAdapter
        recyclerView!!.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL))
        recyclerView!!.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(this, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL))

        // Non-null state means the activity is being recreated, so any loading dialog restored by
        // the fragment manager is dismissed.
        if (savedInstanceState != null) {
            dismissLoadingDialog()
        }

        if (FeatureFlags.isNotCpc(this)) {
            sensMgr = ContextCompat.getSystemService(this, SensorManager::class.java)!!
            shakeMonitor = ShakeDetector().apply {
                setOnShakeListener(object : ShakeDetector.OnShakeListener {
                    override fun onShake() {
                        // onResume registers the detector only while it is enabled, so after a
                        // shake it is not registered again on resume.
                        shakeMonitor.setEnabled(false)
                        ResetSavedBookPagesDialog().show(supportFragmentManager, "reset_saved_book_pages")
                    }
                })
            }
        }

        if (FeatureFlags.isBetaEnabled()) {
            // Any dataset other than cpc or adi, including null, uses the category header.
            val headerTemplate = when (AppPreferences.getSelectedDataset(applicationContext)) {
                "cpc" -> R.string.header_question_book_case_study
                "adi" -> R.string.header_question_book_band
                else -> R.string.header_question_book_category
            }
            header?.setText(headerTemplate)
        }
    }

    private fun dismissLoadingDialog() {
        val loadingDialog = supportFragmentManager.findFragmentByTag("loading")
        if (loadingDialog is androidx.fragment.app.DialogFragment) {
            loadingDialog.dismissSafely()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.question_book, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_help) {
            HelpDialogUtils.showHelp(
                this,
                R.string.help_title,
                R.string.help_question_book,
                R.string.help_close
            )
            AnalyticsLogger.logEvent(this, "book_by_category", false)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (FeatureFlags.isNotCpc(this)) {
            sensMgr.unregisterListener(shakeMonitor)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Help is hidden when FeatureFlags.isNotCpc is false.
        if (!FeatureFlags.isNotCpc(this)) {
            menu.findItem(R.id.menu_help)?.setVisible(false)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestart() {
        super.onRestart()
        dismissLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        if (FeatureFlags.isNotCpc(this)) {
            // A device without an accelerometer gets no registration, and the shake reset is never
            // offered.
            sensMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensor ->
                if (shakeMonitor.isEnabled()) {
                    sensMgr.registerListener(shakeMonitor, sensor, SensorManager.SENSOR_DELAY_UI)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        usageTracker = (application as LearnApplicationBase).eventLogger.apply {
            release()
        }
    }

    override fun onStop() {
        super.onStop()
        usageTracker.attach(this)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        usageTracker.detach()
    }
}
