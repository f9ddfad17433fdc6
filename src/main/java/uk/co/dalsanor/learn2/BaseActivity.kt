/*
 * Base activity that wires application services into each screen and ties in-app purchase handling
 * to the activity's start and stop. onCreate must run before anything reads remoteDataSender or
 * the purchase helper, because both are lateinit and are only assigned there. onStart starts
 * purchase handling and may send a signed-in user straight to the home screen. onStop undoes that
 * work.
 */
package uk.co.dalsanor.learn2

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.iap.IapManager
import app.iap.PurchaseViewModel
import app.nav.HomeNavigator
import app.nav.Presenter

abstract class BaseActivity : AppCompatActivity() {

    lateinit var remoteDataSender: Presenter
    private lateinit var inAppPurchaseUiHelper: IapManager
    /**
     * Resolved through ViewModelProvider on first access, so the same PurchaseViewModel instance
     * is returned for this activity across configuration changes.
     */
    protected val viewModel: PurchaseViewModel by lazy { ViewModelProvider(this).get(PurchaseViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The application components are initialised and the database refreshed before
        // super.onCreate, so anything built during super.onCreate can already use them.
        val app = application as LearnApplicationBase
        app.initComponents()
        app.refreshDatabase()
        remoteDataSender = app.progressComponent.remoteDataSender
        inAppPurchaseUiHelper = IapManager(this, "main")
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()

        inAppPurchaseUiHelper.initialize()

        // These observers do nothing, but registering them keeps both LiveData values active while
        // this activity is at least started.
        viewModel.anyPriceReady.observe(this) { }
        viewModel.price1Ready.observe(this) { }
        if (FeatureFlags.isBetaEnabled()) {
            val app =
                application as LearnApplicationBase
            // Only runs when the beta flag is on, and only navigates when a current user exists; a
            // null user leaves the activity in place.
            if (app.progressComponent.remoteDataSender.currentUser() != null) {
                HomeNavigator.startHomeActivity(this)
            }
        }

        invalidateOptionsMenu()
    }

    override fun onStop() {
        super.onStop()
        // Matches the initialize call in onStart, so purchase handling is started and released
        // once per start/stop cycle.
        inAppPurchaseUiHelper.release2()
        remoteDataSender.stop()
    }
}
