/*
 * Hosts PastResultsFragment in a screen with an action-bar up button that closes the activity.
 */
package uk.co.dalsanor.learn2.menu.pastresults

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import app.history.PastResultsFragment
import com.prometric.odtt.R

class PastResultsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_past_results)

        // A non-null bundle means the fragment manager has already restored the fragment, so
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PastResultsFragment.create())
                .commit()
        }
        // up affordance
        val actionBar = supportActionBar
        // There is no action bar under a NoActionBar theme, and then the up affordance is simply
        // skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up just finishes this activity rather than navigating to a parent.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
