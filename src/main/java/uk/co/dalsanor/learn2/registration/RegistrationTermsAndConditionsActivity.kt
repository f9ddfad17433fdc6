/*
 * Shows the registration terms and conditions as HTML loaded from a raw resource. It sets an
 * action-bar title and an Up button that simply closes the screen.
 */
package uk.co.dalsanor.learn2.registration

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import org.sufficientlysecure.htmltextview.HtmlTextView
import com.prometric.odtt.R

class RegistrationTermsAndConditionsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_tcs)
        // With no action bar, for example under a NoActionBar theme, the title is skipped. The Up
        // setup on the next line is skipped the same way by its safe call.
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(R.string.registration_terms_and_conditions)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<HtmlTextView>(R.id.tcs).setHtml(R.raw.registration_form_tcs)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up finishes this activity instead of navigating to a declared parent, so the user
        // returns to whichever screen opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
