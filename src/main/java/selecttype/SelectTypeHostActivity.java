/*
 * Hosts the test-type selection screen, which also serves as a settings screen when the launching
 * intent carries a settings_mode extra. The activity owns a CompositeDisposable and an IapManager.
 * In onPostCreate it places one SelectTypeFragment in the container, and it passes every
 * change-type, consent and no-connection dialog callback on to that fragment. The fragment builds
 * a spinner of test types or subscriptions and stores the chosen subset mask in preferences. It
 * asks for confirmation when a change would drop stored progress, and it enables the start button
 * once a selectable row is chosen. Every Rx subscription the fragment and its dialogs start goes
 * into the activity's disposables, which onStop clears.
 */
package selecttype;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.prometric.odtt.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.ChangeTestTypeDialog;
import uk.co.dalsanor.learn2.DialogHelper;
import uk.co.dalsanor.learn2.ErrorDialogFragment;
import uk.co.dalsanor.learn2.FeatureFlags;
import uk.co.dalsanor.learn2.Language;
import uk.co.dalsanor.learn2.LearnApplicationBase;
import uk.co.dalsanor.learn2.MainActivity;
import uk.co.dalsanor.learn2.MyApplication;
import uk.co.dalsanor.learn2.NoConnectionDialog;
import uk.co.dalsanor.learn2.PurchaseManager;
import uk.co.dalsanor.learn2.ScreenOrientation;
import uk.co.dalsanor.learn2.ConfigStore;
import uk.co.dalsanor.learn2.UserPreferences;
import uk.co.dalsanor.learn2.VehicleTypeResolver;
import uk.co.dalsanor.learn2.registration.RegistrationWebApiWorkerImpl;
import uk.co.dalsanor.learn2.registration.internal.CheckedHintedSpinner;
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;
import uk.co.dalsanor.learn2.tracking.TelemetricConsentDialogFragment;

import org.threeten.bp.ZoneId;
import ads.AdsController;
import ads.AdsEvent;
import ads.AdsManager;
import analytics.AnalyticsLogger;
import app.iap.IapManager;
import app.iap.PurchaseViewModel;
import app.nav.HomeNavigator;
import app.nav.Subscription;
import app.nav.SubscriptionRepository;
import browser.BrowserLauncher;
import org.threeten.bp.format.DateTimeFormatter;
import consent.ConsentStore;
import dialog.BaseDialogFragment;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import logging.Logger;
import app.position.PositionStore;
import registration.EmailValidationKt;
import registration.Gender;
import registration.L2RegistrationData;
import share.ShareHelper;
import spinner.SpinnerOption;
import spinner.TestTypeAdapter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Abstract base whose dialog listener methods only pass the call to selectTypeFragment, so those
 * callbacks must not arrive before onPostCreate has assigned it. Only onNoConnectionDismissed
 * checks that the fragment exists and is attached.
 */
public abstract class SelectTypeHostActivity extends AppCompatActivity implements
        ChangeTestTypeDialog.ChangeTypeListener, TelemetricConsentDialogFragment.ConsentListener,
        NoConnectionDialog.NoConnectionListener {

    /**
     * Shared with the fragment through hostCompositeDisposable and with ManageAccountDialog
     * directly. onStop clears it rather than disposing it, so it can still take subscriptions
     * added after the next start.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public AdsController adsController;
    /**
     * Assigned in onPostCreate, either to the fragment restored into R.id.container or to a newly
     * added one; it is null before that.
     */
    SelectTypeFragment selectTypeFragment;
    public AdsManager adsManager;
    public IapManager purchaseManager;
    protected PurchaseViewModel viewModel;
    /**
     * Read from the intent's settings_mode extra in onCreate. It selects the settings title, the
     * IapManager mode string and the settings variants of the help text.
     */
    private boolean settingsMode;

    /**
     * Builds the intent that opens the screen in settings mode. The extra is read by onCreate here
     * and again by onPostCreate, which copies it into the fragment's arguments.
     */
    public static Intent createSettingsIntent(Context context) {
        Intent intent = new Intent(context, SelectTypeActivity.class);
        intent.putExtra("settings_mode", true);
        return intent;
    }


    /**
     * Returns false whatever the feature flag reports. As a result the three IAP menu handlers in
     * onOptionsItemSelected and the item enabling in onPrepareOptionsMenu do not run.
     */
    protected static boolean isIapEnabled() {
        FeatureFlags.isIapTestingEnabled();
        return false;
    }

    /**
     * Receives each value emitted by the view model's subscription LiveData. Only serverCheckError
     * opens a NoConnectionDialog, whose dismissal reaches onNoConnectionDismissed and restarts the
     * fragment's consent check. Any other value, null included, is only logged.
     */
    private void showPurchaseResult(PurchaseManager.PurchaseError error) {
        if (error == PurchaseManager.PurchaseError.serverCheckError) {
            new NoConnectionDialog()
                    .show(getSupportFragmentManager(), "server_error");
        } else {
            Logger.debug("No purchases found.");
        }
    }

    @Override
    public void onChangeTypeCancelled() {
        selectTypeFragment.onChangeTypeCancelled();
    }

    @Override
    public void onNoConnectionDismissed() {
        // The fragment may be missing or detached when the dialog closes, so the consent check
        // starts only on an attached fragment.
        SelectTypeFragment fragment = selectTypeFragment;
        if (fragment != null) {
            if (fragment.isAdded()) {
                selectTypeFragment.onNoConnectionDismissed();
            }
        }
    }

    /**
     * Factory hook used by onPostCreate. A subclass can return its own SelectTypeFragment subclass
     * and override buildTestTypes, checkValidAsync or isChangeNeeded there.
     */
    protected SelectTypeFragment createTypeFragment() {
        return new SelectTypeFragment();
    }

    /**
     * Looks the fragment up in the container instead of using the field. The dialogs below call
     * this through SelectTypeActivity to reach whichever fragment is currently attached.
     */
    protected SelectTypeFragment findTypeFragment() {
        return (SelectTypeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The settings_mode extra is read before the IapManager is built, because the manager receives
     * the mode "settings" or "select_type" when it is constructed.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);

        ScreenOrientation.lockPortraitOnSmallScreen(this);

        ((MyApplication) getApplication()).sectionComponent.inject(this);

        String mode = "select_type";

        Bundle args = getIntent().getExtras();
        if (args != null) {
            settingsMode = args.getBoolean("settings_mode");
            if (settingsMode) {
                setTitle(R.string.title_activity_select_type_settings);
                mode = "settings";
            }
        }

        purchaseManager = new IapManager(this, mode);

        viewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
        // Observed once: the activity's lifecycle holds results back while it is stopped.
        this.viewModel.getSubscription().observe(this, this::showPurchaseResult);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_type, menu);
        return true;
    }

    /**
     * The help item picks one of six string resources. The group-2 text applies when dataset
     * groups exist and either the stored dataset is "adi" or the group-2 button is checked.
     * Otherwise subscription apps get the subscription text and all other apps get the plain text.
     * Settings mode uses the settings variant of each.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            int helpContent = 0;
            if (settingsMode) {
                // Short-circuiting matters here: testTypeRadioGroup is inflated only when dataset
                // groups exist, and it is read only when the stored dataset is not "adi".
                boolean useGroup2 = FeatureFlags.hasDatasetGroups() && ("adi".equals(
                        AppPreferences.getSelectedDataset(this))
                        || selectTypeFragment.testTypeRadioGroup.getCheckedRadioButtonId()
                        == R.id.button_group_2);
                if (useGroup2) {
                    helpContent = R.string.help_content_select_type_settings_group_2;
                } else if (FeatureFlags.isSubscriptionApp()) {
                    helpContent = R.string.help_content_select_type_subscription_settings;
                } else {
                    helpContent = R.string.help_content_select_type_settings;
                }

            } else {
                boolean useGroup2 = FeatureFlags.hasDatasetGroups() && ("adi".equals(
                        AppPreferences.getSelectedDataset(this))
                        || selectTypeFragment.testTypeRadioGroup.getCheckedRadioButtonId()
                        == R.id.button_group_2);
                if (useGroup2) {
                    helpContent = R.string.help_content_select_type_group_2;
                } else if (FeatureFlags.isSubscriptionApp()) {
                    helpContent = R.string.help_content_select_type_subscription;
                } else {
                    helpContent = R.string.help_content_select_type;
                }
            }

            // Logs the screen under its current title, which is the settings title in settings
            // mode.
            AnalyticsLogger.logScreen(this, getTitle().toString());
            ErrorDialogFragment.newInstance(R.string.help_title, helpContent).show(getSupportFragmentManager(),
                    "dialog_help");
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            Intent upIntent = new Intent(this, MainActivity.class);
            // Combined with navigateUpTo, SINGLE_TOP lets a MainActivity already below this one
            // receive the intent instead of a new instance being created.
            upIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, upIntent);
            return true;
        } else if (isIapEnabled() && item.getItemId() == R.id.menu_clear_iap_cache) {
            purchaseManager.restorePurchases();
            return true;
        } else if (isIapEnabled() && item.getItemId() == R.id.menu_consume_iap) {
            purchaseManager.registerPurchaseListener();
            return true;
        } else if (isIapEnabled() && item.getItemId() == R.id.menu_consume_iap_and_cache) {
            purchaseManager.restorePurchases();
            purchaseManager.registerPurchaseListener();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate, once the container view exists. On a fresh start (no saved state) a new
     * fragment is always created and added. After recreation the fragment restored by the
     * FragmentManager is reused, and a new one is added only if none was found.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        selectTypeFragment = (SelectTypeFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (selectTypeFragment == null || savedInstanceState == null) {

            selectTypeFragment = createTypeFragment();
            Bundle args = getIntent().getExtras();
            if (args != null) {
                // The fragment reads settings_mode from its own arguments in its onCreate, so the
                // flag has to be copied into them here, before the transaction commits.
                boolean showSettings = args.getBoolean("settings_mode");
                if (showSettings) {

                    settingsMode = showSettings;
                    Bundle fragmentArgs = new Bundle();
                    fragmentArgs.putBoolean("settings_mode", settingsMode);
                    selectTypeFragment.setArguments(fragmentArgs);
                }
            }

            getSupportFragmentManager().beginTransaction().add(R.id.container, selectTypeFragment).commit();
        }

        if (settingsMode) {
            setTitle(R.string.title_activity_select_type_settings);
        }
    }

    /**
     * Only reveals and enables the debug IAP items; because isIapEnabled returns false, the menu
     * stays as inflated.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean ret = super.onPrepareOptionsMenu(menu);
        if (isIapEnabled()) {
            MenuItem clearItem = menu.findItem(R.id.menu_clear_iap_cache);
            MenuItem consumeItem = menu.findItem(R.id.menu_consume_iap);
            MenuItem consumeAndClearItem = menu.findItem(R.id.menu_consume_iap_and_cache);
            clearItem.setEnabled(true).setVisible(true);
            consumeItem.setEnabled(true).setVisible(true);
            consumeAndClearItem.setEnabled(true).setVisible(true);
        }
        return ret;
    }

    /**
     * initialize here pairs with release2 in onStop, so the purchase manager is active only while
     * the activity is started.
     */
    protected void onStart() {
        super.onStart();
        purchaseManager.initialize();
    }

    protected void onStop() {
        super.onStop();
        // Clearing disposes every subscription the fragment or its dialogs added, including a
        // logout still in progress, so none of their callbacks reach a stopped screen.
        disposables.clear();
        purchaseManager.release2();
    }

    @Override
    public void onConsentChanged(boolean consented) {
        // Forwarded from the consent dialog. The fragment stores the answer and finishes to
        // MainActivity.
        selectTypeFragment.onConsentChanged(consented);
    }

    @Override
    public void onChangeTypeConfirmed() {
        // Forwarded from the change-type dialog. The fragment commits the mask held in
        // selectedMask.
        selectTypeFragment.onChangeTypeConfirmed();
    }

    /**
     * How a selection flows: the spinner listener records the stored mask and the newly picked
     * mask. It then either asks for confirmation or commits at once through onChangeTypeConfirmed,
     * and finally re-checks the start button. testTypes and the adapter exist only after
     * loadSpinner has run, which happens in onStart or whenever a dataset-group button is checked.
     */
    public static class SelectTypeFragment extends Fragment implements
            ChangeTestTypeDialog.ChangeTypeListener, TelemetricConsentDialogFragment.ConsentListener,
            NoConnectionDialog.NoConnectionListener {


        /**
         * Radio ids of the standard set, in spinner order. buildTestTypes keeps only the ids that
         * have a mask in VehicleTypeResolver.testTypeByRadioId.
         */
        public static final int[] standardTypeIds = new int[]{R.id.radio_test_type_1,
                R.id.radio_test_type_2, R.id.radio_test_type_3, R.id.radio_test_type_4};
        /**
         * Radio ids of the second dataset group, which buildTestTypes maps to masks 1 and 2.
         */
        public static final int[] group2TypeIds = new int[]{R.id.radio_group_2_test_type_1,
                R.id.radio_group_2_test_type_2};
        /**
         * Display names of every Language, in enum order. VoiceoverLanguageDialog relies on this
         * order matching Language.values() when it turns a tapped index back into a language.
         */
        public static List<String> voiceoverLanguages;
        /**
         * Set when the change-type dialog is shown, and reset when the change is confirmed or
         * cancelled.
         */
        public AtomicBoolean changeInProgress = new AtomicBoolean(false);
        /**
         * The mask stored before the current pick, or 0 if none was stored. onChangeTypeCancelled
         * restores the spinner to it, and onChangeTypeConfirmed compares it with selectedMask.
         */
        public AtomicInteger pendingMask = new AtomicInteger(0);
        /**
         * The mask of the row just picked; it is written to preferences when the change is
         * confirmed.
         */
        public AtomicInteger selectedMask = new AtomicInteger(0);
        public SubscriptionRepository subscriptionRepo;
        /**
         * Reloaded from subscriptionRepo by buildTestTypes. In subscription apps its indexes match
         * testTypes and the spinner positions, because buildTestTypes creates exactly one item per
         * subscription, in list order.
         */
        public List<Subscription> subscriptions;
        /**
         * The subscription for the current pick or the restored one. On confirmation it is passed
         * to subscriptionRepo.setSubscription, unless it is null.
         */
        public Subscription selectedSubscription;
        public AdsController adsController;
        public AdsManager adsManager;
        public PurchaseViewModel viewModel;

        static {
            Language[] languages = Language.values();
            voiceoverLanguages = new ArrayList<>();
            for (Language lang : languages) {
                voiceoverLanguages.add(lang.displayName);
            }
        }

        private final EventTracker lifecycleHelper = new EventTracker();
        /**
         * Drives a type change, ignoring the hint row and any position beyond testTypes. Example:
         * the stored mask is 1 and the user picks a row with mask 2 in a non-subscription app that
         * has progress. pendingMask becomes 1 and selectedMask becomes 2, the masks differ, and
         * the change-type dialog opens. With no stored progress, the same pick is committed at
         * once.
         */
        private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection event can arrive after the fragment has detached, when there is no
                // activity to read preferences from.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Logger.debug("onItemSelected() called with: position = [" + position + "], id = [" + id + "]");
                if (position == testTypeAdapter.getHintPosition()) {
                    return;
                }
                if (position < testTypes.size()) {
                    TestTypeItem testTypeItem = testTypes.get(position);
                    int subsetMask = testTypeItem.getSubsetMask();
                    // Assumes subscriptions and testTypes share one order. The size check stops
                    // get from failing when the repository returned no subscriptions.
                    if (FeatureFlags.isSubscriptionApp() && subscriptions.size() > 0) {
                        selectedSubscription = subscriptions.get(position);
                    }
                    // Read from preferences rather than from the spinner, so this is the last
                    // committed mask, not the previous pick.
                    final int previousSubsetMask = AppPreferences.hasSubsetMask(activity) ?
                            AppPreferences.getSubsetMask(activity) :
                            0;
                    pendingMask.set(previousSubsetMask);
                    selectedMask.set(subsetMask);

                    FragmentManager fragmentManager = getParentFragmentManager();
                    // && binds tighter than ||, so the changeInProgress test applies only to the
                    // isChangeNeeded branch. Subscription apps never ask for confirmation and
                    // commit immediately.
                    if (!FeatureFlags.isSubscriptionApp() && pendingTypeCheck &&
                            (previousSubsetMask != subsetMask || isChangeNeeded(null, null) &&
                                    !changeInProgress.get())) {
                        changeInProgress.set(true);
                        ChangeTestTypeDialog.newInstance().show(fragmentManager, "change_type");
                    } else {
                        onChangeTypeConfirmed();
                    }
                    // Also runs while the dialog is open, so the start button reflects the newly
                    // picked row before the change is confirmed.
                    refreshStartButton();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Returns the spinner to the hint row when its adapter is a TestTypeAdapter; any
                // other adapter is left as it is.
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof TestTypeAdapter) {
                    parent.setSelection(((TestTypeAdapter) adapter).getHintPosition());
                }
            }

        };
        private CompoundButton inAppTrackingSwitch;
        private CompoundButton soundEffectsSwitch;
        private CompoundButton additionalTimeSwitch;
        private EditText emailInput;
        private CompoundButton storeBookPageSwitch;
        private List<TestTypeItem> testTypes;
        private CheckedHintedSpinner testTypeSpinner;
        private boolean voiceoverEnabled;
        private boolean settingsMode;
        private boolean pendingTypeCheck;
        private TestTypeAdapter testTypeAdapter;
        private CompoundButton allowMobileSwitch;
        private View startButton;
        private View privacyPolicyButton;
        private ToggleButton voiceoverToggle;
        private View restorePurchasesButton;

        private ToggleButton adPreferencesToggle;
        private RadioGroup testTypeRadioGroup;

        /**
         * Writes the mobile-data switch straight to preferences. The listener is attached only
         * when the switch exists, which is in settings mode when mobile data may be allowed.
         */
        private static void onMobileToggled(CompoundButton buttonView, boolean isChecked) {
            AppPreferences.setDataAlwaysAllowMeteredConnection(buttonView.getContext(), isChecked);
        }

        /**
         * Writes the in-app tracking switch's state straight into the consent store.
         */
        private static void onTrackingToggled(ConsentStore store, CompoundButton buttonView,
                                           boolean isChecked) {
            store.setConsented(isChecked);
        }

        /**
         * Any id not listed gets the last label; only standard and group-2 ids are passed in.
         */
        private static int labelForType(int id) {
            if (id == R.id.radio_test_type_1) {
                return R.string.label_test_type_1;
            } else if (id == R.id.radio_test_type_2) {
                return R.string.label_test_type_2;
            } else if (id == R.id.radio_test_type_3) {
                return R.string.label_test_type_3;
            } else if (id == R.id.radio_test_type_4) {
                return R.string.label_test_type_4;
            } else if (id == R.id.radio_group_2_test_type_1) {
                return R.string.label_group_2_test_type_1;
            } else {
                return R.string.label_group_2_test_type_2;
            }
        }

        /**
         * Any id not listed, including the group-3 ids that some subscriptions map to, gets the
         * blank icon.
         */
        private static int drawableForType(int id) {
            int icon;
            switch (id) {
                case R.id.radio_test_type_1:
                    icon = R.drawable.ic_test_type_1;
                    break;
                case R.id.radio_test_type_2:
                    icon = R.drawable.ic_test_type_2;
                    break;
                case R.id.radio_test_type_3:
                    icon = R.drawable.ic_test_type_3;
                    break;
                case R.id.radio_test_type_4:
                    icon = R.drawable.ic_test_type_4;
                    break;
                case R.id.radio_group_2_test_type_1:
                    icon = R.drawable.ic_test_type_group_2_type_1;
                    break;
                case R.id.radio_group_2_test_type_2:
                    icon = R.drawable.ic_test_type_group_2_type_2;
                    break;
                default:
                    icon = R.drawable.ic_test_type_blank;
                    break;
            }
            return icon;
        }

        private static void dismissDialog(AlertDialog dialog, View view) {
            dialog.dismiss();
        }

        @Override
        public void onNoConnectionDismissed() {
            startConsentCheck();
        }

        private static void logAdError(Throwable throwable) {
            Logger.error(throwable, "Couldn't get ad consent");
        }

        private static void logReadyError(Throwable throwable) {
            Logger.error(throwable, "Couldn't check if test type ready");
        }

        private static void logConsentError(Throwable throwable) {
            Logger.error(throwable, "Couldn't get ad consent");
        }

        /**
         * Turns "consent needed" into "ready" for checkAdConsent.
         */
        private static Boolean negate(Boolean value) {
            return !value;
        }

        /**
         * The readiness check is subscribed on the io scheduler and its result is applied on the
         * main thread. The subscription is held in the activity's disposables, so a result that
         * arrives after the activity stops is dropped.
         */
        public void refreshStartButton() {
            hostCompositeDisposable().add(checkValidAsync().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateStartButton, SelectTypeHostActivity.SelectTypeFragment::logReadyError));
        }

        /**
         * Called when a dataset-group button is checked. It rebuilds the spinner for that group
         * and hides the additional-time and voiceover controls for group 2. Outside settings mode
         * it also reveals the start button and the form that onCreateView hid, and slides the form
         * in on its next draw.
         */
        private void onGroupChecked(View testTypeForm, RadioGroup buttonGroup, int checkedId) {
            boolean useG2 = checkedId == R.id.button_group_2;
            loadSpinner(requireActivity(), useG2);
            additionalTimeSwitch.setVisibility(
                    useG2 ? View.GONE : View.VISIBLE);
            voiceoverToggle.setVisibility(
                    useG2 ? View.GONE : View.VISIBLE);
            if (!settingsMode) {
                startButton.setVisibility(View.VISIBLE);
                testTypeForm.setVisibility(View.VISIBLE);
                ViewTreeObserver observer = testTypeForm.getViewTreeObserver();
                // The listener removes itself at the first pre-draw, so each check animates the
                // form once.
                observer.addOnPreDrawListener(new SlideInOnPreDrawListener(SelectTypeFragment.this,
                        testTypeForm));
            }
        }

        /**
         * A valid address is stored. An empty field clears the stored address, but only in
         * settings mode. Any other text leaves the stored value unchanged. Called from onStop and
         * before finishing to MainActivity.
         */
        public void saveEmail() {
            String email = emailInput.getText().toString();
            if (EmailValidationKt.isValidEmail(email)) {
                AppPreferences.setUserEmail(requireActivity(), email);
            } else if (settingsMode && TextUtils.isEmpty(email)) {
                AppPreferences.setUserEmail(requireActivity(), "");
            }
        }

        /**
         * Rebuilds testTypes and creates a new adapter, then restores the selection. It shows the
         * hint when the stored dataset belongs to the other group or no dataset is stored.
         * Otherwise it selects the stored subscription or mask when one exists. With nothing
         * stored, a single type is selected and several types leave the hint showing.
         */
        protected void loadSpinner(FragmentActivity context, boolean useG2) {
            ArrayList<SpinnerOption> testTypeStrings = buildTestTypes(useG2);
            testTypeAdapter = new TestTypeAdapter(context, R.layout.item_spinner,
                    android.R.id.text1, testTypeStrings) {
                // Dropdown rows have their own click listener, which the info button needs. A row
                // tap therefore sets the selection itself, then detaches and re-attaches the
                // spinner so the open dropdown closes.
                private void onItemChosen(int position, View row) {
                    testTypeSpinner.setSelection(position);
                    testTypeSpinner.onDetachedFromWindow();
                    testTypeSpinner.onAttachedToWindow();
                }

                private void onInfoClicked(int position, View row) {
                    showSubscriptionInfo(position);
                }

                // Rows past the end of testTypes, such as the hint row, get the blank icon.
                private View applyDrawable(View view, int position) {
                    int icon = position < testTypes.size() ?
                            testTypes.get(position).getDrawableRes() :
                            R.drawable.ic_test_type_blank;
                    ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    return view;
                }

                // The info button is visible only in subscription apps, where it opens
                // showSubscriptionInfo for this row's index.
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View row = super.getDropDownView(position, convertView, parent);
                    applyDrawable(row.findViewById(android.R.id.text1), position);
                    View infoButton = row.findViewById(R.id.button_info);
                    if (infoButton != null) {
                        if (FeatureFlags.isSubscriptionApp()) {
                            infoButton.setVisibility(View.VISIBLE);
                            infoButton.setOnClickListener(v -> onInfoClicked(position, v));
                        } else {
                            infoButton.setVisibility(View.GONE);
                        }
                    }
                    row.setOnClickListener(v -> onItemChosen(position, v));
                    return row;
                }

                // Colours the closed spinner's text from the spinner's current selection, not from
                // this row's position. While a selectable row is chosen, the text is enabled and
                // in the primary colour; while the hint shows, it is disabled and in the hint
                // colour.
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    TextView view = row.findViewById(android.R.id.text1);
                    if (parent instanceof CheckedHintedSpinner) {
                        CheckedHintedSpinner spinner = (CheckedHintedSpinner) parent;
                        int index = spinner.getSelectedItemPosition();
                        SpinnerAdapter adapter = spinner.getAdapter();

                        if (adapter instanceof TestTypeAdapter) {
                            boolean valid = isSelectable((TestTypeAdapter) adapter, index);
                            int color;
                            // Dark spinners use fixed colour resources. Other themes read
                            // textColorPrimary from Theme_AppCompat or textColorHint from
                            // AppTheme, falling back to white if the attribute is missing.
                            if (FeatureFlags.hasDarkSpinner()) {
                                if (valid) {
                                    CheckedTextView checkedTextView = (CheckedTextView) view;
                                    boolean selected = index == position;
                                    checkedTextView.setChecked(selected);
                                    color = R.color.white;
                                } else {
                                    color = R.color.primary_text_color_selector;
                                }
                                view.setTextColor(androidx.core.content.ContextCompat.getColor(parent.getContext(),
                                        color));
                            } else {
                                if (valid) {
                                    CheckedTextView checkedTextView = (CheckedTextView) view;
                                    boolean selected = index == position;
                                    checkedTextView.setChecked(selected);

                                    int[] attrs = new int[]{android.R.attr.textColorPrimary};

                                    TypedArray ta = view.getContext().getTheme()
                                            .obtainStyledAttributes(R.style.Theme_AppCompat, attrs);
                                    color = ta.getColor(0, Color.WHITE);
                                    // TypedArrays come from a shared pool and must be recycled
                                    // once read.
                                    ta.recycle();
                                } else {
                                    int[] attrs = new int[]{android.R.attr.textColorHint};

                                    TypedArray ta = view.getContext().getTheme()
                                            .obtainStyledAttributes(R.style.AppTheme, attrs);
                                    color = ta.getColor(0, Color.WHITE);
                                    ta.recycle();
                                }
                                view.setTextColor(color);
                            }
                            view.setEnabled(valid);
                        }
                    }
                    applyDrawable(view, position);
                    return row;
                }

            };
            testTypeAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
            testTypeSpinner.setAdapter(testTypeAdapter);
            // match the dropdown width to the laid out spinner
            OneShotPreDrawListener.add(testTypeSpinner, this::fixSpinnerWidth);

            // A stored subset mask means a type was chosen before.
            boolean hasSubsetMask = AppPreferences.hasSubsetMask(context);
            if (hasSubsetMask) {
                // user has selected type before

                if (FeatureFlags.hasDatasetGroups()) {
                    String subset = AppPreferences.getSelectedDataset(context);
                    if (subset != null) {
                        // The stored dataset belongs to the other group, so nothing in this list
                        // can be restored. Example: dataset "adi" while group 1 is shown.
                        if (("car_and_bike".equals(subset) && useG2) || ("adi".equals(subset) && !useG2)) {
                            testTypeSpinner.setSelection(testTypeAdapter.getHintPosition());
                            return;
                        }
                    } else {
                        // no subset selected, nothing to restore
                        testTypeSpinner.setSelection(testTypeAdapter.getHintPosition());
                        return;
                    }
                }

                int lastSelectedId;
                if (FeatureFlags.isSubscriptionApp()) {
                    // Subscription apps restore by the repository's current id. The matching
                    // subscription becomes selectedSubscription, and the first testTypes row with
                    // that subscription id is selected, or row 0 if none matches.
                    SubscriptionRepository subscriptionRepo =
                            ((LearnApplicationBase) requireContext().getApplicationContext())
                                    .progressComponent.getSubscriptionRepository();
                    long id = subscriptionRepo.getCurrentId();
                    List<Subscription> subscriptions = subscriptionRepo.getSubscriptions();
                    for (Subscription subscription : subscriptions) {
                        if (subscription.getId() == id) {
                            selectedSubscription = subscription;
                            break;
                        }
                    }

                    lastSelectedId = 0;
                    for (TestTypeItem typeItem : testTypes) {
                        // getSubscriptionId is null for rows without a subscription, so it is
                        // checked before it is unboxed in the comparison.
                        if (typeItem.getSubscriptionId() != null &&
                                id == typeItem.getSubscriptionId()) {
                            lastSelectedId = testTypes.indexOf(typeItem);
                            break;
                        }
                    }
                } else {
                    // indexOfMask throws when the stored mask is not in the current list; the
                    // catch below turns that into showing the hint.
                    int mask = AppPreferences.getSubsetMask(context);
                    lastSelectedId = indexOfMask(mask);
                }

                Logger.debug("updateAdapter: lastSelectedId: %d", lastSelectedId);
                try {
                    testTypeSpinner.setSelection(lastSelectedId);
                } catch (IllegalArgumentException e) {
                    Logger.error(e, "Problem restoring subset mask: %d", lastSelectedId);
                    testTypeSpinner.setSelection(testTypeAdapter.getHintPosition());
                }
            } else {
                // user hasn't selected a type yet

                if (testTypes.size() == 1) {
                    // only one type, select it
                    testTypeSpinner.setSelection(0);
                    // Calls the listener by hand on a later pass of the main loop, so the only
                    // type is committed through onItemSelected even if the spinner reports no
                    // change.
                    testTypeSpinner.post(this::selectFirstType);
                } else {
                    // show the hint until the user selects a type
                    testTypeSpinner.setSelection(testTypeAdapter.getHintPosition());
                }
            }
        }

        /**
         * Passes a newly built row view; the listener itself uses only the position.
         */
        private void selectFirstType() {
            itemSelectedListener.onItemSelected(testTypeSpinner,
                    testTypeAdapter.getView(0, null, testTypeSpinner), 0, 0);
        }

        private void fixSpinnerWidth() {
            testTypeSpinner.setDropDownWidth(testTypeSpinner.getWidth());
        }

        /**
         * Restores the committed mask. With dataset groups the other group's button is checked
         * first, which rebuilds the list. pendingMask must be present in the rebuilt list, because
         * indexOfMask throws otherwise. Subscription apps reject cancellation outright.
         */
        @Override
        public void onChangeTypeCancelled() {
            if (FeatureFlags.isSubscriptionApp()) {
                throw new UnsupportedOperationException(
                        "Can't change back to original subscription for online apps");
            }
            // revert to prior selection
            if (FeatureFlags.hasDatasetGroups()) {
                int confirmedButtonId = testTypeRadioGroup.getCheckedRadioButtonId();
                int differentButtonId = confirmedButtonId == R.id.button_group_1 ?
                        R.id.button_group_2 :
                        R.id.button_group_1;
                // Checking the other button fires onGroupChecked, which rebuilds testTypes and the
                // adapter before the prior mask is looked up in them.
                testTypeRadioGroup.check(differentButtonId);
            }
            testTypeSpinner.setSelection(indexOfMask(pendingMask.get()));
            changeInProgress.set(false);
        }

        /**
         * Asks whether the ad consent form is needed and shows it if so. needUserConsent yields
         * false, so the form is not shown.
         */
        void startConsentCheck() {
            hostCompositeDisposable().add(needUserConsent()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onConsentResult, SelectTypeHostActivity.SelectTypeFragment::logConsentError));
        }

        private void updateStartButton(Boolean isReady) {
            Logger.debug("checkReady(): isReady: %b", isReady);
            startButton.setEnabled(isReady);
        }

        /**
         * Builds one TestTypeItem per subscription in subscription apps, or one per radio id that
         * has a mask otherwise. It returns the labels plus a prompt as spinner options. In both
         * cases it first reloads subscriptions from the repository.
         */
        @SuppressLint("UseSparseArrays")
        protected ArrayList<SpinnerOption> buildTestTypes(boolean useG2) {
            List<String> labels = new ArrayList<>();
            testTypes = new ArrayList<>();

            subscriptions = subscriptionRepo.getSubscriptions();
            if (FeatureFlags.isSubscriptionApp()) {
                for (int s = 0; s < subscriptions.size(); s++) {
                    Subscription subscription = subscriptions.get(s);

                    // Matches substrings of the lower-cased name. "gb" is tested before "ni", and
                    // a name containing both "cpc" and "lgv" counts as neither lgv nor pcv.
                    // Examples: "GB LGV" gives radio_test_type_1, "NI PCV" gives
                    // radio_test_type_4, and "CPC LGV" (no gb or ni) gives
                    // radio_group_3_test_type_1.
                    String name = subscription.getName().toLowerCase(Locale.US);
                    boolean adi = name.contains("adi");
                    boolean cpc = name.contains("cpc");
                    boolean lgv = name.contains("lgv");
                    boolean cpcLgv = cpc && lgv;
                    lgv = lgv && !cpc;
                    boolean pcv = name.contains("pcv");
                    pcv = pcv && !cpc;
                    boolean gb = name.contains("gb");
                    boolean ni = name.contains("ni");

                    int radioId;
                    if (gb) {
                        if (lgv) {
                            radioId = R.id.radio_test_type_1;
                        } else if (pcv) {
                            radioId = R.id.radio_test_type_2;
                        } else {
                            radioId = R.id.radio_group_2_test_type_1;
                        }
                    } else if (ni) {
                        if (lgv) {
                            radioId = R.id.radio_test_type_3;
                        } else if (pcv) {
                            radioId = R.id.radio_test_type_4;
                        } else {
                            radioId = R.id.radio_group_2_test_type_2;
                        }
                    } else {
                        if (cpcLgv) {
                            radioId = R.id.radio_group_3_test_type_1;
                        } else {
                            radioId = R.id.radio_group_3_test_type_2;
                        }
                    }
                    // The value is unboxed straight to int, so the resolver map must hold an entry
                    // for every radio id chosen above.
                    int subsetMask = VehicleTypeResolver.testTypeByRadioId.get(radioId);

                    int icon = drawableForType(radioId);
                    // Carries the subscription id so that loadSpinner can find the row belonging
                    // to the repository's current subscription.
                    TestTypeItem item = new TestTypeItem(s, subsetMask, subscription.getName(), icon,
                            subscription.getId());
                    testTypes.add(item);
                }
            } else {
                int[] ids;

                Map<Integer, Integer> subsetMaskByTestTypeId;
                // Group 2 uses a local map of masks 1 and 2 instead of the resolver's map.
                if (FeatureFlags.hasDatasetGroups() && useG2) {
                    ids = group2TypeIds;

                    subsetMaskByTestTypeId = new HashMap<>();
                    subsetMaskByTestTypeId.put(R.id.radio_group_2_test_type_1, 1);
                    subsetMaskByTestTypeId.put(R.id.radio_group_2_test_type_2, 2);
                } else {
                    ids = standardTypeIds;

                    subsetMaskByTestTypeId = VehicleTypeResolver.testTypeByRadioId;
                }

                for (int i = 0; i < ids.length; i++) {
                    int radioId = ids[i];

                    // Ids without a mask are skipped, so an item's index i is its position in ids
                    // and can differ from its position in testTypes.
                    Integer subsetMask = subsetMaskByTestTypeId.get(radioId);
                    if (subsetMask != null) {
                        int icon = drawableForType(radioId);
                        int stringId = labelForType(radioId);
                        String label = getString(stringId);
                        TestTypeItem item = new TestTypeItem(i, subsetMask, label, icon, null);
                        testTypes.add(item);
                    }
                }
            }
            for (TestTypeItem item : testTypes) {
                labels.add(item.getLabel());
            }

            String prompt = !FeatureFlags.isSubscriptionApp() ? "Select test type" : "Select subscription";
            return SpinnerOption.fromLabels(new ArrayList<>(labels), prompt);
        }

        /**
         * Returns false before any adapter is set. Otherwise it is true only for a position that
         * is neither the hint nor at or beyond the adapter's count.
         */
        public boolean isSelectionValid() {
            TestTypeAdapter adapter = (TestTypeAdapter) testTypeSpinner.getAdapter();
            if (adapter == null) {
                return false;
            }
            int selected = testTypeSpinner.getSelectedItemPosition();
            return isSelectable(adapter, selected);
        }

        /**
         * isSelectionValid runs when this is called, on the caller's thread, not on the io
         * scheduler that refreshStartButton subscribes on; only the consent step is deferred.
         * Because needUserConsent yields false, a valid selection gives true and an invalid one
         * gives false.
         */
        protected Single<Boolean> checkValidAsync() {
            return Single.just(isSelectionValid())
                    .flatMap(this::checkAdConsent);
        }

        /**
         * For a ready selection, the consent answer is negated, so false from needUserConsent
         * enables the start button. An unready selection short-circuits to false.
         */
        private Single checkAdConsent(Boolean isReady) {
            return isReady
                    ? needUserConsent().map(SelectTypeHostActivity.SelectTypeFragment::negate)
                    : Single.just(false);
        }

        /**
         * Hook for subclasses. Here it returns false, so only a differing mask triggers the
         * confirmation dialog or the analytics event.
         */
        protected boolean isChangeNeeded(String previousSubset, String newSubset) {
            return false;
        }

        /**
         * Linear search that returns the first row whose mask matches. It throws
         * IllegalArgumentException when no row matches, for example for mask 0, which stands for
         * no stored mask.
         */
        private int indexOfMask(int mask) {
            for (int i = 0; i < testTypes.size(); i++) {
                TestTypeItem item = this.testTypes.get(i);
                if (item.getSubsetMask() == mask) {
                    return i;
                }
            }
            throw new IllegalArgumentException("Subset mask not found: " + mask);
        }

        /**
         * A position is selectable when it is not the hint position and is below the adapter's
         * count.
         */
        public boolean isSelectable(TestTypeAdapter adapter, long position) {
            return position != adapter.getHintPosition() && position < adapter.getCount();
        }

        /**
         * Reads settings_mode from the arguments set in the activity's onPostCreate; a fragment
         * created without them stays in normal mode. The repository is fetched here so that it
         * exists before buildTestTypes runs.
         */
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            LearnApplicationBase application = (MyApplication) requireActivity().getApplication();
            voiceoverEnabled = FeatureFlags.isVoiceoverEnabled();

            application.sectionComponent.inject(this);
            subscriptionRepo = application.progressComponent.getSubscriptionRepository();

            viewModel = new ViewModelProvider(this).get(PurchaseViewModel.class);
            Bundle args = getArguments();
            if (args != null) {
                settingsMode = args.getBoolean("settings_mode", false);
            }
        }

        /**
         * Binds the views and shows or hides controls by mode. Settings mode hides the start
         * button and the email field, and shows the optional mobile-data, book-page, share and
         * account controls. Normal mode hides the book-page and tracking controls. The start
         * button starts disabled until refreshStartButton reports a valid selection.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View result = inflater.inflate(R.layout.fragment_select_type, container, false);
            testTypeSpinner = result.findViewById(R.id.spinner_test_type);
            startButton = result.findViewById(R.id.button_start);
            voiceoverToggle = result.findViewById(R.id.button_voiceover_language);
            additionalTimeSwitch = result.findViewById(R.id.button_additional_time);
            emailInput = result.findViewById(R.id.email_input);
            inAppTrackingSwitch = result.findViewById(R.id.switch_in_app_tracking);
            storeBookPageSwitch = result.findViewById(R.id.switch_store_last_book_page);
            soundEffectsSwitch = result.findViewById(R.id.switch_sound_effects);
            privacyPolicyButton = result.findViewById(R.id.button_privacy_policy);
            adPreferencesToggle = result.findViewById(R.id.button_ad_preferences);
            restorePurchasesButton = result.findViewById(R.id.button_restore_purchases);

            View shareButton = result.findViewById(R.id.buttonShare);
            if (shareButton != null) {
                shareButton.setOnClickListener(this::onShareClicked);
            }
            startButton.setEnabled(false);

            privacyPolicyButton.setVisibility(View.VISIBLE);
            // Chooses the privacy target: the in-app ad policy dialog when ads are shown, a data
            // security web page for subscription apps, and the app privacy page otherwise.
            if (FeatureFlags.showsAds()) {
                privacyPolicyButton.setOnClickListener(this::onPrivacyClicked);
            } else if (FeatureFlags.isSubscriptionApp()) {
                privacyPolicyButton.setOnClickListener(this::onDataSecurityClicked);
            } else {
                privacyPolicyButton.setOnClickListener(this::onAppPrivacyClicked);
            }

            // onLoadedChanged ignores the value. The observer is tied to the view's lifecycle, so
            // it stops when the view is destroyed.
            viewModel.getPrice1Ready().observe(getViewLifecycleOwner(), this::onLoadedChanged);

            if (settingsMode) {
                startButton.setVisibility(View.GONE);
                if (FeatureFlags.canAllowMobileData(requireContext())) {
                    allowMobileSwitch = result.findViewById(R.id.switch_allow_mobile);
                    allowMobileSwitch.setVisibility(View.VISIBLE);
                }
                if (FeatureFlags.hasBook(requireContext())) {
                    boolean storeLastBookPage = AppPreferences.isStoreLastBookPage(getContext());
                    storeBookPageSwitch.setChecked(storeLastBookPage);
                    storeBookPageSwitch.setOnCheckedChangeListener(this::onStoreBookPageToggled);
                } else {
                    storeBookPageSwitch.setVisibility(View.GONE);
                }
                if (shareButton != null) {
                    shareButton.setVisibility(View.VISIBLE);
                }

                TextView subscriptionsButton =
                        result.findViewById(R.id.button_subscriptions);
                if (FeatureFlags.isSubscriptionApp()) {
                    subscriptionsButton.setText(
                            "Account: " + AppPreferences.getUserEmail(requireActivity()));
                    subscriptionsButton.setVisibility(View.VISIBLE);
                    subscriptionsButton.setOnClickListener(this::onAccountClicked);
                }

                emailInput.setVisibility(View.GONE);
            } else {
                storeBookPageSwitch.setVisibility(View.GONE);

                inAppTrackingSwitch.setVisibility(View.GONE);
                result.findViewById(R.id.in_app_tracking_notice).setVisibility(View.GONE);
            }

            // The group selector is inflated from a stub only when dataset groups exist. Otherwise
            // testTypeRadioGroup stays null, and each use of it is guarded by the same flag.
            if (FeatureFlags.hasDatasetGroups()) {
                ViewStub stub = result.findViewById(R.id.button_group_test_type_stub);
                View inflated = stub.inflate();
                testTypeRadioGroup = inflated.findViewById(R.id.button_group_test_type);
                View linearLayout = result.findViewById(R.id.test_type_form);
                testTypeRadioGroup.setOnCheckedChangeListener((buttonView, checkedId) -> onGroupChecked(linearLayout, buttonView, checkedId));

                // Outside settings mode the form and the start button stay hidden until
                // onGroupChecked reveals them.
                if (!settingsMode) {
                    startButton.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                }
            }

            return result;
        }

        private void onStoreBookPageToggled(CompoundButton buttonView, boolean isChecked) {
            AppPreferences.setStoreLastBookPage(getContext(), isChecked);
        }

        private void onDataSecurityClicked(View view) {
            BrowserLauncher.openUrl(SelectTypeFragment.this,
                    "https://www.provider.example/datasecurity.aspx");
        }

        /**
         * Shown on the child fragment manager, so the dialog belongs to this fragment.
         */
        private void onAccountClicked(View view) {
            ManageAccountDialog dialog = new ManageAccountDialog();
            FragmentManager fm = getChildFragmentManager();
            dialog.show(fm, "account_details");
        }

        /**
         * Rebuilds the spinner on every start, choosing group 2 when the stored dataset is "adi",
         * and then attaches the selection listener that onStop removes. Ad events are subscribed
         * on the computation scheduler, consecutive repeats are skipped, and each new event
         * re-checks the start button.
         */
        public void onStart() {
            super.onStart();
            adsController.start();

            boolean useG2 = FeatureFlags.hasDatasetGroups() && "adi".equals(
                    AppPreferences.getSelectedDataset(requireActivity()));
            loadSpinner(requireActivity(), useG2);
            testTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
            hostCompositeDisposable().add(adsController.getEvents(requireActivity())
                    .subscribeOn(Schedulers.computation()).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread()).subscribe(
                            SelectTypeHostActivity.SelectTypeFragment.this::onAdsEvent, SelectTypeHostActivity.SelectTypeFragment::logAdError));
        }

        private void onPrivacyClicked(View view) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            dialog.show(requireActivity().getSupportFragmentManager(), "privacy_policy");
        }

        private void onShareClicked(View view) {
            ShareHelper.shareApp(requireContext());
        }

        private void onAppPrivacyClicked(View view) {
            BrowserLauncher.openUrl(SelectTypeFragment.this,
                    "https://www.apps.example/app-privacy-policy/");
        }

        private void onAdsEvent(AdsEvent event) {
            refreshStartButton();
        }

        /**
         * Saves the email before the view goes away and detaches the listener so that no selection
         * events arrive while stopped. It then clears subscriptionRepo, which loadSpinner reads
         * again in onStart.
         */
        public void onStop() {
            super.onStop();
            saveEmail();
            testTypeSpinner.setOnItemSelectedListener(null);
            subscriptionRepo.clear();
        }

        /**
         * Requires the host activity to be a SelectTypeHostActivity. Subscriptions added here are
         * cleared by that activity's onStop.
         */
        public CompositeDisposable hostCompositeDisposable() {
            return ((SelectTypeHostActivity) requireActivity()).disposables;
        }

        /**
         * Collects the registration fields from preferences. The email falls back to the email
         * field's text when none is stored, and age defaults to Integer.MIN_VALUE when absent.
         */
        protected L2RegistrationData buildRegistration(SharedPreferences prefs) {
            String name = prefs.getString("registration_name", "");
            String email = prefs.getString("user_email", emailInput.getText().toString());
            boolean emailFocus = prefs.getBoolean("registration_email_focus", false);
            boolean email3rdParty = prefs.getBoolean("registration_email_3rd_party", false);
            int age = prefs.getInt("registration_age", Integer.MIN_VALUE);
            int genderCode = prefs.getInt("registration_gender", Gender.RATHER_NOT_SAY.getCode());
            // Assumes a SpinnerOption is selected. The test type code comes from keywords in its
            // label, tested in order: car 0, bike 1, adi 2, lorry 3, bus 4, and anything else 0.
            // Example: "Car and bike" matches car first and gives 0.
            SpinnerOption testTypeOption = (SpinnerOption) testTypeSpinner.getSelectedItem();
            String type = testTypeOption.getLabel();

            int userTestType;
            if (type.toLowerCase(Locale.US).contains("car")) {
                userTestType = 0;
            } else if (type.toLowerCase(Locale.US).contains("bike")) {
                userTestType = 1;
            } else if (type.toLowerCase(Locale.US).contains("adi")) {
                userTestType = 2;
            } else if (type.toLowerCase(Locale.US).contains("lorry")) {
                userTestType = 3;
            } else if (type.toLowerCase(Locale.US).contains("bus")) {
                userTestType = 4;
            } else {
                userTestType = 0;
            }
            return new L2RegistrationData(name, email, genderCode, age, emailFocus, email3rdParty,
                    userTestType);
        }

        /**
         * The expired-subscription notice appears only on first creation, so recreating the view
         * does not show it again.
         */
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            FragmentActivity activity = requireActivity();
            if (savedInstanceState == null) {
                if (FeatureFlags.isSubscriptionApp()) {
                    String expireDate =
                            activity.getIntent().getStringExtra("currentSubscriptionExpiredWithAnotherAvailableDate");
                    if (expireDate != null) {
                        String message =
                                "The subscription you were using expired on " + expireDate +
                                        ". Select a different subscription or ask your training provider " +
                                        "to extend the one you were using.";
                        new AlertDialog.Builder(activity).setTitle(
                                        "Subscription Expired")
                                .setMessage(message)
                                .show();
                    }
                }
            }


            if (settingsMode) {
                ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }

            // pendingTypeCheck is true only when the stored progress query returns at least one row.
            // That flag decides whether a later type change asks for confirmation.
            try {
                LearnApplicationBase application = (LearnApplicationBase) activity.getApplication();
                application.refreshDatabase();

                // query(null, null, null) reads the whole progress table, and the cursor is closed
                // once the row check is done.
                Cursor progressCursor = application.getDataComponent().getDataAccess()
                        .getQuestionProgressTable().query(null, null, null);
                if (progressCursor != null) {
                    boolean possibleProgress = progressCursor.moveToFirst();
                    possibleProgress &= progressCursor.getCount() > 0;
                    pendingTypeCheck = possibleProgress;
                    progressCursor.close();
                } else {
                    pendingTypeCheck = false;
                }
            } catch (IllegalArgumentException | NullPointerException e) {
                // With dataset groups, a failure here means no dataset has been chosen yet, which
                // is treated as no progress; otherwise the failure is logged and rethrown.
                if (FeatureFlags.hasDatasetGroups()) {
                    Logger.warn(e, "No dataset selected so no progress");
                    pendingTypeCheck = false;
                } else {
                    Logger.error(e, "Couldn't check if the user has progress");
                    throw e;
                }
            }

            // Checking a button fires onGroupChecked, which loads the spinner for the stored group
            // and reveals the form. With no recognised dataset nothing is checked, and outside
            // settings mode the form stays hidden.
            if (FeatureFlags.hasDatasetGroups()) {
                SharedPreferences prefs = UserPreferences.getPreferences(activity);
                String currentSubset = prefs.getString("selected_dataset", null);
                if ("adi".equals(currentSubset)) {
                    testTypeRadioGroup.check(R.id.button_group_2);
                } else if ("car_and_bike".equals(currentSubset)) {
                    testTypeRadioGroup.check(R.id.button_group_1);
                }
            }

            // Typing changes only the icon: three or more characters show the "on" icon, so "ab"
            // shows "off" and "abc" shows "on". The address is validated only when saveEmail runs.
            emailInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Logger.debug(
                            "beforeTextChanged() called with: s = [" + s + "], start = [" + start + "]," +
                                    " count = [" + count + "], after = [" + after + "]");
                }

                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    Logger.debug(
                            "onTextChanged() called with: s = [" + s + "], start = [" + start + "], " +
                                    "before = [" + before + "], count = [" + count + "]");
                }

                public void afterTextChanged(Editable s) {
                    Logger.debug("afterTextChanged() called with: s = [" + s + "]");
                    int drawable;
                    boolean tooShort = s == null || s.length() < 3;
                    if (!tooShort) {
                        drawable = R.drawable.ic_email_dark_on;
                    } else {
                        drawable = R.drawable.ic_email_dark_off;
                    }
                    emailInput.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
                }
            });
            // Restored after the watcher is attached, so a restored address also updates the icon.
            String previousEmail = AppPreferences.getUserEmail(activity);
            if (!TextUtils.isEmpty(previousEmail)) {
                emailInput.setText(previousEmail);
            }

            LearnApplicationBase application =
                    (LearnApplicationBase) activity.getApplication();
            // The switch is set from stored consent before its listener is attached, so restoring
            // the state does not write it back.
            ConsentStore consentStore = application.appComponent.getConsentStore();
            if (consentStore.isConsented()) {
                inAppTrackingSwitch.setChecked(true);
            }
            inAppTrackingSwitch.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> onTrackingToggled(consentStore, buttonView,
                            isChecked));

            soundEffectsSwitch.setVisibility(View.GONE);
            if (allowMobileSwitch != null) {
                boolean connectionValue =
                        AppPreferences.isDataAlwaysAllowMeteredConnection(requireActivity());
                allowMobileSwitch.setChecked(connectionValue);
                allowMobileSwitch.setOnCheckedChangeListener(
                        (buttonView, isChecked) -> onMobileToggled(buttonView, isChecked));
            }

            // The stored language code is matched against each Language's code. An unknown or
            // missing code leaves the toggle at its layout defaults.
            if (voiceoverEnabled) {
                voiceoverToggle.setOnClickListener(this::onVoiceoverClicked);
                String languageId = AppPreferences.getVoiceoverLanguageId(activity);
                Language chosenLanguage = null;
                Language[] languages = Language.values();
                for (Language language : languages) {
                    if (language.code.equals(languageId)) {
                        chosenLanguage = language;
                        break;
                    }
                }
                if (chosenLanguage != null) {
                    // The stored id equals lang.code here, so applyVoiceover rewrites the same
                    // value and logs no language event.
                    applyVoiceover(chosenLanguage);
                }
            } else {
                voiceoverToggle.setVisibility(View.GONE);
            }

            startButton.setOnClickListener(v -> onStartClicked(activity, v));
            additionalTimeSwitch.setVisibility(View.GONE);

            // Initial readiness check. Later checks follow selections, ad events and voiceover
            // choices.
            refreshStartButton();
        }

        /**
         * Opens the language list on the parent manager; the dialog later finds this fragment
         * through the activity. The toggle is forced back on, so a click leaves it checked.
         */
        private void onVoiceoverClicked(View view) {
            VoiceoverLanguageDialog dialog = new VoiceoverLanguageDialog();
            FragmentManager fragmentManager = getParentFragmentManager();
            dialog.show(fragmentManager, "voiceover_selection");

            if (!voiceoverToggle.isChecked()) {
                voiceoverToggle.setChecked(true);
            }
        }

        /**
         * Registration is scheduled only when the network monitor reports a connection. The
         * consent dialog opens either way, and its answer ends in onConsentChanged, which finishes
         * to MainActivity.
         */
        private void onStartClicked(FragmentActivity activity, View view) {
            LearnApplicationBase application = (LearnApplicationBase) activity.getApplicationContext();
            boolean connected = application.networkComponent.getNetworkMonitor().isConnected();
            if (connected) {
                SharedPreferences prefs =
                        UserPreferences.getPreferences(requireActivity().getApplicationContext());
                L2RegistrationData registration = buildRegistration(prefs);
                ((LearnApplicationBase) requireActivity().getApplication()).registrationState
                        .schedule(requireContext(), registration, RegistrationWebApiWorkerImpl.class);
            }
            TelemetricConsentDialogFragment dialog = new TelemetricConsentDialogFragment();
            FragmentManager fragmentManager = getParentFragmentManager();
            dialog.show(fragmentManager, "in_app_tracking");
        }

        /**
         * Stores the language code and logs a "language" event only when a different, non-null
         * code was stored before. It then labels the toggle with the language's name.
         */
        private void applyVoiceover(Language lang) {
            FragmentActivity activity = requireActivity();

            final String oldVoiceoverId = AppPreferences.getVoiceoverLanguageId(activity);
            final String voiceoverId = lang.code;
            AppPreferences.setVoiceoverLanguageId(activity, voiceoverId);
            if (oldVoiceoverId != null && !oldVoiceoverId.equals(voiceoverId)) {
                AnalyticsLogger.logEvent(activity, "language", lang.displayName);
            }

            voiceoverToggle.setChecked(true);
            voiceoverToggle.setText(lang.displayName + " voiceover");
            voiceoverToggle.setTextOn(lang.displayName + " voiceover");
        }

        private void onConsentResult(Boolean needed) {
            if (needed) {
                adsController.showConsentForm(requireActivity());
            }
        }

        /**
         * Saves the tracking answer in the same ConsentStore the settings switch writes to, then
         * leaves for MainActivity.
         */
        @Override
        public void onConsentChanged(boolean consented) {
            FragmentActivity activity = requireActivity();
            ConsentStore consentStore =
                    ((LearnApplicationBase) activity.getApplicationContext()).appComponent.getConsentStore();
            consentStore.setConsented(consented);

            finishToMain(activity);
        }

        private void finishToMain(FragmentActivity activity) {
            saveEmail();
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
            activity.finish();
        }

        /**
         * Commits selectedMask. hadSubsetMask is read before the write, which tells a first choice
         * apart from a change. Example: stored 1, new 2: the event is logged, reading positions
         * are cleared, and non-subscription apps also delete user data and reset pendingTypeCheck.
         * For a first choice with nothing stored, the event is logged and nothing is cleared.
         * Picking the same mask again logs and clears nothing.
         */
        @Override
        public void onChangeTypeConfirmed() {
            Logger.debug("onTestType_changeConfirmed() called");
            changeInProgress.set(false);
            Context context = requireContext();
            int previousMask = pendingMask.get();
            int newMask = selectedMask.get();
            boolean hadSubsetMask = AppPreferences.hasSubsetMask(context);
            UserPreferences.getPreferences(context).edit().putInt("subset_mask", newMask).apply();
            Subscription subscription = this.selectedSubscription;
            if (subscription != null) {
                subscriptionRepo.setSubscription(subscription);
            }
            String dataset = AppPreferences.getSelectedDataset(context);
            LearnApplicationBase application = (LearnApplicationBase) context.getApplicationContext();
            application.onSubsetChanged();
            boolean changeNeeded = isChangeNeeded(dataset, null);
            if (!hadSubsetMask || previousMask != newMask || changeNeeded) {
                Object selectedItem = testTypeSpinner.getSelectedItem();
                AnalyticsLogger.logEvent(context, "test_type",
                        selectedItem instanceof SpinnerOption ? ((SpinnerOption) selectedItem).getLabel()
                        : selectedItem != null ? selectedItem.toString() : "unknown");
            }
            boolean maskChanged = hadSubsetMask && previousMask != newMask;
            if (maskChanged) {
                new PositionStore(UserPreferences.getPreferences(requireContext())).clearPositions();
            }
            if (!FeatureFlags.isSubscriptionApp() && maskChanged) {
                Logger.debug("Deleting user data changing from subset mask %d to %d", previousMask, newMask);
                ConfigStore databaseHelper = ((LearnApplicationBase) requireContext().getApplicationContext())
                        .mainComponent.getDataComponent();
                databaseHelper.clearUserData(databaseHelper.getWritableDatabase());
                pendingTypeCheck = false;
                if (settingsMode) {
                    application.refreshDatabase();
                }
            }
            testTypeSpinner.setChecked(true);
            refreshStartButton();
        }

        /**
         * Always yields false, so checkAdConsent reports ready for any valid selection and
         * onConsentResult never shows the form.
         */
        private Single<Boolean> needUserConsent() {
            Logger.debug("needUserConsent() called");
            return Single.just(Boolean.FALSE);
        }

        private void onLoadedChanged(Boolean isReady) {
        }

        /**
         * The index is the dropdown row position, which is meaningful only while subscriptions
         * matches the rows. Out-of-range indexes, such as the hint row, show nothing. The expiry
         * is formatted as dd/MM/yyyy HH:mm in the device's time zone and locale.
         */
        private void showSubscriptionInfo(int subscriptionIndex) {
            if (subscriptions != null && subscriptions.size() > subscriptionIndex) {
                Subscription subscription = subscriptions.get(subscriptionIndex);
                DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")
                        .withLocale(Locale.getDefault())
                        .withZone(ZoneId.systemDefault());
                String expiryDate = format.format(subscription.getExpiryDate());

                View panelView = getLayoutInflater().inflate(
                        R.layout.dialog_subscription_info, null, false);

                String panelTitle = subscription.getName();
                TextView titleText = panelView.findViewById(R.id.panel_title);
                titleText.setText(panelTitle);
                TextView bodyText = panelView.findViewById(R.id.panel_body);
                bodyText.setText("Subscription ends: " + expiryDate);

                AlertDialog dialog =
                        new AlertDialog.Builder(getContext()).setView(panelView).create();

                View closeButton = panelView.findViewById(R.id.button_ok);
                closeButton.setOnClickListener(
                        v -> dismissDialog(dialog, v));

                dialog.show();
            }
        }

        /**
         * In-app explanation of how ads are personalised, rendered from a fixed HTML string with
         * Html.fromHtml; the close button dismisses it through DialogHelper.
         */
        public static class PrivacyPolicyDialog extends BaseDialogFragment {
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                String title = "Privacy Policy for the use of personal data for advertisements in " + "apps";
                @SuppressLint("InflateParams") View panelView =
                        inflater.inflate(R.layout.fragment_dialog_privacy_policy, null, false);
                TextView dialogPrivacyPolicyBody = panelView.findViewById(R.id.dialog_privacy_policy_body);
                String privacyPolicy = "<p><b>We:</b> Example Apps Limited, registered in England and Wales, Company Registration Number\n" +
                        "    00000000, 1 Example Street, Exampletown, EX1 1AA, UK</p>" +
                        "    <p><b>You:</b> The user of the app as\n" +
                        "    developed, published and supported by us.</p>" +
                        "    <p>To keep your use of this app free of charge\n" +
                        "    to you we use advertisements (ads) that will be shown to you as you use this app.\u00A0 The ads are\n" +
                        "    selected and then served to your device by third parties that specialise in the provision of\n" +
                        "    ads.</p>" +
                        "    <p>The selection of the ads is determined by two levels of personal details:</p>\n" +
                        "<p style='text-indent:-18.0pt'>" +
                        "1.General details, such as your approximate location, ads that you\n" +
                        "    may have seen before during the same session, the type of device that you are using.</p>" +
                        "    <p\n" +
                        "        style='text-indent:-18.0pt'>2.More specific details, such as your activity on your devices,\n" +
                        "    the types of apps you have on your device, sites that you may have visited, demographic\n" +
                        "    information, interests as determined by your search activity.</p>" +
                        "    <p>If you select the option\n" +
                        "    \u201CYes, continue to see relevant ads\u201D then the data as listed under 1 <b>and</b> 2 is used by to\n" +
                        "    determine the ads that are shown to you \u2013 this ensures that the ads better correspond to your\n" +
                        "    interests.</p>" +
                        "    <p>If you select the option \u201CNo, see ads that are less relevant\u201D then only\n" +
                        "    data as listed under 1 above is used to determine the ads that are shown to you \u2013 this means the\n" +
                        "    ads will be less targeted and potentially of lesser interest to you, but less personal\n" +
                        "    information will be used.</p>" +
                        "    <p>The data listed above is used by the third parties that we\n" +
                        "    work with for ad selection only.\u00A0 We do not gain access to and do not collect any such data\n" +
                        "    ourselves.</p>" +
                        "    <p>The third parties we work with are industry-leading organisations and\n" +
                        "    include AdMob (a Google company) that runs a mediation service to select ads from several\n" +
                        "    providers.\u00A0 All providers used through this arrangement are compliant with the EU General Data\n" +
                        "    Protection Regulation (GDPR) in force since 25<sup>th</sup> May 2018.</p>" +
                        "    <p>Currently it is\n" +
                        "    not possible for you to opt out of seeing any ads whilst using this app because the app is free\n" +
                        "    to download and use.</p>";
                dialogPrivacyPolicyBody.setText(Html.fromHtml(privacyPolicy));
                View closeButton = panelView.findViewById(R.id.button_close);
                closeButton.setOnClickListener(this::closePolicy);

                return new AlertDialog.Builder(requireActivity()).setTitle(title).setView(panelView).create();
            }

            private void closePolicy(View view) {
                DialogHelper.dismissSafely(this);
            }
        }

        /**
         * Lists voiceoverLanguages and applies the tapped language to the fragment found through
         * SelectTypeActivity, so it must be shown from that activity.
         */
        public static class VoiceoverLanguageDialog extends BaseDialogFragment {
            private SelectTypeFragment hostFragment() {
                SelectTypeActivity activity = (SelectTypeActivity) requireActivity();
                return activity.findTypeFragment();
            }

            /**
             * which indexes voiceoverLanguages, built from Language.values() in the same order, so
             * languages[which] is the tapped language; the name lookup then returns the first
             * language with that display name.
             */
            private void onLanguageChosen(DialogInterface dialog, int which) {
                Language[] languages = Language.values();
                String displayName = languages[which].displayName;
                Language chosenLanguage = Language.ENGLISH;
                for (Language language : languages) {
                    if (language.displayName.equals(displayName)) {
                        chosenLanguage = language;
                        break;
                    }
                }
                SelectTypeFragment parentFragment = hostFragment();
                parentFragment.applyVoiceover(chosenLanguage);
                // Re-checks readiness after the language change.
                parentFragment.refreshStartButton();
            }

            public Dialog onCreateDialog(Bundle savedInstanceState) {
                FragmentActivity activity = requireActivity();
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, SelectTypeFragment.voiceoverLanguages);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                return new AlertDialog.Builder(activity).setTitle(
                                "Select voiceover language")
                        .setAdapter(adapter,
                                this::onLanguageChosen).create();
            }
        }

        /**
         * Account dialog for subscription apps. It either opens the repository's manage URL with
         * an ACTION_VIEW intent or logs out in the background, showing a progress dialog while
         * that runs.
         */
        public static class ManageAccountDialog extends DialogFragment {
            private void openManageAccount(View view) {
                SelectTypeFragment selectFragment =
                        ((SelectTypeActivity) requireActivity()).findTypeFragment();
                String manageUrl = selectFragment.subscriptionRepo.getManageUrl();
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(manageUrl));
                startActivity(intent);
            }

            private void onLoggedOut() {
                FragmentActivity activity = requireActivity();
                HomeNavigator.startHomeActivity(activity);
            }

            /**
             * An IOException is reported as a sync problem; any other error is reported as a
             * logout failure.
             */
            private void onLogoutFailed(Throwable throwable) {
                Logger.error(throwable, "Couldn't log out");
                if (throwable instanceof IOException) {
                    new SyncErrorDialog()
                            .show(getChildFragmentManager(), "sync_error");
                } else {
                    new LogoutErrorDialog()
                            .show(getChildFragmentManager(), "logout_error");
                }
            }

            /**
             * Logout runs on the io scheduler. doOnSubscribe runs on the main thread that
             * subscribes, so the progress dialog appears at once. doFinally comes after observeOn
             * and dismisses the dialog on success, error or disposal. The subscription is held in
             * the activity's disposables, so stopping the activity cancels it.
             */
            private void onLogoutClicked(View view) {
                SelectTypeHostActivity typeActivity =
                        (SelectTypeHostActivity) requireActivity();
                typeActivity.disposables.add(
                        Completable.fromAction(() -> logoutAction())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe(this::showLogoutProgress)
                                .doFinally(this::dismissLogoutProgress)
                                .subscribe(this::onLoggedOut,
                                        this::onLogoutFailed));
            }

            private void closeManageAccount(View view) {
                DialogHelper.dismissSafely(this);
            }

            public Dialog onCreateDialog(Bundle savedInstanceState) {
                @SuppressLint("InflateParams")
                View panelView = LayoutInflater.from(requireActivity())
                        .inflate(R.layout.dialog_manage_account, null, false);

                panelView.findViewById(R.id.button_manage_account)
                        .setOnClickListener((v)->openManageAccount(v));
                panelView.findViewById(R.id.button_logout)
                        .setOnClickListener(this::onLogoutClicked);
                panelView.findViewById(R.id.button_close)
                        .setOnClickListener(this::closeManageAccount);

                return new AlertDialog.Builder(requireActivity())
                        .setView(panelView).create();
            }

            /**
             * Runs on an io thread. If the dialog has detached by then, requireActivity throws,
             * and the error reaches onLogoutFailed.
             */
            private void logoutAction() {
                SelectTypeActivity typeActivity =
                        (SelectTypeActivity) requireActivity();
                typeActivity.findTypeFragment().subscriptionRepo.logout();
            }

            private void showLogoutProgress(Disposable disposable) {
                FragmentManager fm = getChildFragmentManager();
                LogoutProgressDialog dialog = new LogoutProgressDialog();
                dialog.show(fm, "logout_progress");
            }

            /**
             * Looks the progress dialog up by its tag and dismisses it only while it is still
             * added, since doFinally can run after its state has changed.
             */
            private void dismissLogoutProgress() {
                FragmentManager fragmentManager = getChildFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("logout_progress");
                if (fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment) fragment;
                    if (dialog.isAdded()) {
                        DialogHelper.dismissSafely(dialog);
                    }
                }
            }
        }

        /**
         * Shown for logout failures other than IOException; its button only dismisses it.
         */
        public static class LogoutErrorDialog extends DialogFragment {
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(requireContext(), getTheme())
                        .setTitle("Couldn't sync data")
                        .setMessage(
                                "There were problems logging out at this time. Try again later.")
                        .setPositiveButton(R.string.ok, this::dismissError)
                        .create();
            }

            private void dismissError(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Shown when logout fails with an IOException.
         */
        public static class SyncErrorDialog extends DialogFragment {
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(requireContext(), getTheme())
                        .setTitle("Problems syncing data")
                        .setMessage(
                                "Couldn't log out right now. There's no connection. Try again later.")
                        .setPositiveButton(R.string.ok, this::dismissError)
                        .create();
            }

            private void dismissError(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Indeterminate progress dialog that showLogoutProgress adds under the tag
         * logout_progress.
         */
        public static class LogoutProgressDialog extends DialogFragment {
            public Dialog onCreateDialog(Bundle savedInstanceState) {
                return new AlertDialog.Builder(requireContext(), getTheme())
                        .setView(new ProgressBar(requireContext()))
                        .setTitle(R.string.logging_out).create();
            }
        }
    }
}
