/*
 * Shows the learner's progress as four swipeable fragment pages, kept in step with a row of tab
 * buttons. Progress can be wiped from the menu or by shaking the device. A page swipe checks the
 * matching tab through TabPageChangeListener; a tab tap goes through onTabCheckedChanged to the
 * RadioGroup, and TabCheckedChangeListener then moves the pager. Each side skips work that is
 * already done, so the two do not loop. The shake detector listens to the accelerometer between
 * onResume and onPause, and a shake disables it until onKeepData turns it back on.
 */
package uk.co.dalsanor.learn2

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prometric.odtt.R
import help.HelpEvents
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity

class ProgressActivity : AppCompatActivity(), ShakeDetector.OnShakeListener,
        RemoveDataDialog.RemoveDataListener {

    private lateinit var pager: ViewPager
    private lateinit var tabs: RadioGroup
    private lateinit var sensorManager: SensorManager
    private lateinit var shakeEventListener: ShakeDetector

    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet, so
     * each page fragment is built on demand.
     */
    private class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Positions must match the id-to-position table in TabCheckedChangeListener and the
         * position-to-id table in onPageSelected: 0 summary, 1 verdict, 2 category, 3 session/overall.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                3 -> OverallProgressFragment()
                1 -> VerdictProgressFragment()
                2 -> ProgressCategoryFragment()
                0 -> SummaryProgressFragment()
                else -> OverallProgressFragment()
            }
        }

        /**
         * Returns 4, matching the four positions getItem and onPageSelected handle explicitly.
         */
        override fun getCount(): Int {
            return 4
        }
    }

    /**
     * Carries a page change over to the tabs. It is added in onStart and removed in onStop, so
     * swipes are not passed on while the activity is stopped.
     */
    private inner class TabPageChangeListener() : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            val checkedId = when (position) {
                0 -> R.id.button_progress_summary
                1 -> R.id.button_progress_verdict
                2 -> R.id.button_progress_category
                3 -> R.id.button_progress_overall
                else -> R.id.button_progress_verdict
            }
            // The cast assumes that every tab id names a Checkable view in this layout.
            val button = findViewById<View>(checkedId) as Checkable

            // An already checked button is skipped. Otherwise setChecked fires
            // onTabCheckedChanged, which calls tabs.check and reaches TabCheckedChangeListener;
            // there the position already equals the current item, so the pager is not moved again.
            if (!button.isChecked()) button.setChecked(true)
        }
    }

    internal inner class TabCheckedChangeListener() : RadioGroup.OnCheckedChangeListener {

        /**
         * Leaves checked only the CompoundButton child whose id is checkedId, then moves the pager
         * to that tab's page.
         */
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

            // Only CompoundButton children are touched. An id that matches no tab, such as -1
            // after the group is cleared, leaves every button unchecked and maps to position 0.
            for (i in 0..group.childCount - 1) {
                val button = group.getChildAt(i)
                if (button is CompoundButton)
                    button.setChecked(button.id == checkedId)
            }

            val position = when (checkedId) {
                R.id.button_progress_summary -> 0
                R.id.button_progress_verdict -> 1
                R.id.button_progress_category -> 2
                R.id.button_progress_overall -> 3
                else -> 0
            }

            // When the change began as a swipe, the pager is already on this position, so a second
            // setCurrentItem is skipped.
            if (position != pager.getCurrentItem()) {
                pager.setCurrentItem(position)
            }
        }
    }

    /**
     * Each button's own listener forwards to onTabCheckedChanged. The summary button is checked
     * before the group listener is attached at the end, so this first check never reaches
     * TabCheckedChangeListener and does not move the pager.
     */
    private fun initTabs() {
        for (i in 0..tabs.childCount - 1) {
            val button = tabs.getChildAt(i)
            if (button is CompoundButton) {
                button.setOnCheckedChangeListener { view, isChecked -> onTabCheckedChanged(this, view, isChecked) }
                if (button.id == R.id.button_progress_summary) button.setChecked(true)
            }
        }
        tabs!!.setOnCheckedChangeListener(TabCheckedChangeListener())
    }

    private fun showClearDataDialog() {
        val dialog = RemoveDataDialog()
        dialog.show(supportFragmentManager, "remove_data")
    }

    /**
     * Called when the user declines the removal; it turns back on the shake detection that onShake
     * switched off.
     */
    override fun onKeepData() {
        // re-enable the shake listener
        shakeEventListener!!.setEnabled(true)
    }

    override fun onShake() {

        // Disabling comes first, so further shakes cannot open more dialogs while this one is
        // showing.
        shakeEventListener!!.setEnabled(false)
        showClearDataDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress)
        ScreenOrientation.lockPortraitOnSmallScreen(this)

        pager = findViewById(R.id.progress_pager)
        val manager = supportFragmentManager
        val adapter = TabPagerAdapter(manager)
        pager.adapter = adapter

        tabs = findViewById(R.id.progress_tabs_container)

        // Initialise the onTabCheckedChanged methods manually here.
        initTabs()

        // Set up for shaking
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shakeEventListener = ShakeDetector()
        shakeEventListener!!.setOnShakeListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.progress, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val itemId = item.getItemId()

        // Help returns true at once; clear-data opens the dialog and then lets super decide the
        // return value.
        if (itemId == R.id.menu_clear_data) {
            showClearDataDialog()
        } else if (itemId == R.id.menu_help) {

            val fragment = ErrorDialogFragment.newInstance(R.string.help_title, R.string.help_content_progress)
            fragment.show(supportFragmentManager, "dialog_help")

            HelpEvents.helpShown(this, "progress")
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        sensorManager!!.unregisterListener(shakeEventListener)
        // The slide animation is applied only when the activity is finishing, not when it is only
        // paused behind another screen.
        if (FeatureFlags.useSlideTransitions() && isFinishing()) {
            overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)
        }
    }

    override fun onResume() {
        super.onResume()

        val sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensor != null) {
            // Registered even while a shake has it disabled, so onKeepData's re-enable is heard;
            // a disabled detector ignores the events.
            sensorManager!!.registerListener(shakeEventListener, sensor, SensorManager.SENSOR_DELAY_UI)
        }
    }

    protected override fun onStart() {
        super.onStart()
        pager!!.addOnPageChangeListener(pageChangeListener)
    }

    protected override fun onStop() {
        super.onStop()
        pager!!.removeOnPageChangeListener(pageChangeListener)
    }

    /**
     * Created once, when the activity is constructed. Removing a page listener needs the same
     * instance that was added, so onStart and onStop share this one.
     */
    private val pageChangeListener = TabPageChangeListener()

    /**
     * Runs when removal is confirmed in RemoveDataDialog. Without subscriptions, the database, the
     * preferences and the remote sender are all cleared and the app restarts at section selection.
     * With subscriptions, only the current subscription's rows are deleted and this screen is
     * rebuilt.
     */
    override fun onRemoveData() {

        if (!FeatureFlags.hasSubscriptions()) {

            // Clear the whole database.

            deleteDatabase("user.db")

            // Clear the stored preferences.
            var context = this.getApplicationContext()
            UserPreferences.getPreferences(context).edit().clear().apply()

            // Take the user back to section selection, but now with a fresh installation.
            val i = Intent(this, SelectTypeActivity::class.java)
            // CLEAR_TASK together with NEW_TASK finishes every activity in the task, this one
            // included, so the back button cannot return to screens built on the deleted data.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            val app = application as LearnApplicationBase
            app.progressComponent.remoteDataSender.clear()
            startActivity(i)
        } else {
            val app = application as LearnApplicationBase
            val subscriptionId = AppPreferences.getCurrentSubscriptionId(this)
            // Both deletes filter on the same subscription id; for example, id 7 gives "...WHERE
            // subscription_id=7", and other subscriptions' rows stay untouched.
            var sql = "DELETE FROM question_progress WHERE subscription_id=" + subscriptionId
            app.getDataComponent().getWritableDatabase().execSQL(sql)
            sql = "DELETE FROM sessions WHERE subscription_id=" + subscriptionId
            app.getDataComponent().getWritableDatabase().execSQL(sql)

            // Rebuilds this activity, so its views are created again after the deletes.
            this.recreate()
        }
    }

    companion object {

        /**
         * Keeps each button's own checked state in step with the group. Checking a button selects
         * its id in the RadioGroup. Unchecking the button that the group still holds as checked
         * checks it again, so tapping the selected tab cannot clear it.
         */
        private fun onTabCheckedChanged(activity: ProgressActivity, button: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                val tabs = activity.tabs
                tabs.check(button.id)
            } else {
                val tabs = activity.tabs
                if (button.id == tabs.checkedRadioButtonId) {
                    button.setChecked(true)
                }
            }
        }
    }
}
