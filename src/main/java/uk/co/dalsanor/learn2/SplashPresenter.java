/*
 * startSplashFlow runs one RxJava chain: a consent and ads step that runs only when setup choices
 * are already stored, then a test-change dialog step, then startNextScreen, which launches the
 * next activity and finishes the splash. The view is held weakly, so the flow and the licence
 * callbacks do nothing once the fragment is gone. The subscription is kept in disposables, and
 * clearDisposables cancels it, including while it waits on consentSubject. Each licence callback
 * only blocks the calling thread until at least 2000 ms have passed since the fragment's
 * resumeTime.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.prometric.odtt.WelcomeActivity;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.threeten.bp.Instant;

import timber.log.Timber;
import uk.co.dalsanor.imagitechlibrary.util.DialogUtils;

import java.lang.ref.WeakReference;

import uk.co.dalsanor.learn2.registration.RegistrationActivity;
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;

/**
 * Starts the screen that follows the splash screen, once ad consent and the
 * test-change notice have been dealt with.
 */
public class SplashPresenter implements LicenseCheckerCallback {

    /**
     * handleDateCheck waits for the first value pushed here and then discards it. Because this is
     * a PublishSubject, a value sent before that wait begins is not replayed.
     */
    public final Subject<Boolean> consentSubject = PublishSubject.create();

    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * These window bounds are compared with Instant.now() in canSkipTestChangeDialog and
     * handleDateCheck; they are protected and non-final, so they can be reassigned.
     */
    protected Instant startDate = Instant.parse("2024-06-24T00:00:00Z");
    protected Instant cutoffDate = Instant.parse("2024-07-01T00:00:00Z");

    /**
     * Held weakly so a pending chain or licence callback does not keep a destroyed fragment in
     * memory.
     */
    protected final WeakReference<SplashActivity.SplashFragment> viewRef;

    public SplashPresenter(SplashActivity.SplashFragment view) {
        viewRef = new WeakReference<>(view);
    }

    protected void startSplashFlow() {

        SplashActivity.SplashFragment fragment = viewRef.get();
        if (fragment == null) return;
        final Activity activity = fragment.getActivity();
        if (activity == null) return;
        // true once the subset, voiceover language (where used) and tracking choices are stored
        boolean isFirstLaunchIfNeeded = AppPreferences.hasSubsetMask(activity)
                && (!FeatureFlags.hasVoiceovers() || AppPreferences.hasVoiceoverLanguageId(activity))
                && AppPreferences.hasInAppTracking(activity);
        MyApplication application = (MyApplication) activity.getApplication();

        // The chain is seeded with false, and observeOn moves every later step onto the main
        // thread, which startNextScreen needs. Errors that escape the steps are only logged, so no
        // next screen starts.
        this.disposables.add(Single.just(Boolean.FALSE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> loadConsentFlow(isFirstLaunchIfNeeded, application, activity, fragment, b))
                .flatMap(b -> checkFormRequirement(activity, b))
                .subscribe(b -> startNextScreen(isFirstLaunchIfNeeded, activity, b), SplashPresenter::logConsentError)
        );
    }

    /**
     * Reached for failures that loadConsentFlow does not absorb, such as a failure in the dialog
     * step. The splash then stays on screen.
     */
    private static void logConsentError(Throwable throwable) {
        Timber.e(throwable, "Couldn't get consent info properly");
    }

    private Single<Boolean> checkFormRequirement(final Activity activity, Boolean resultIn) {
        final Instant now = Instant.now();
        return Single.fromCallable(() -> this.canSkipTestChangeDialog(now, activity))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(canSkip -> this.handleDateCheck(resultIn, now, activity, canSkip));
    }

    /**
     * Returns true when there is no welcome screen, or when the notice flag is off and now is at
     * or after startDate, or when the user chose "don't show again" and now is before cutoffDate.
     * For example, with the welcome screen and notice flags on and no opt-out, it returns false
     * and a dialog is shown.
     */
    private Boolean canSkipTestChangeDialog(Instant now, Activity activity) {
        boolean isBeforeStartDate = now.isBefore(startDate);

        boolean isBeforeCutoffDate = now.isBefore(cutoffDate);

        return !FeatureFlags.hasWelcomeScreen()
                    || !FeatureFlags.showTestChangeNotice() && !isBeforeStartDate
                    || AppPreferences.isTestIsChangingDontShowAgain(activity) && isBeforeCutoffDate;
    }

    /**
     * Before cutoffDate the first dialog is shown; at or after it, the second. Both use the tag
     * "test_is_changing".
     */
    private Single<Boolean> handleDateCheck(Boolean resultIn, Instant now, Activity activity, Boolean canSkip) {
        if (canSkip) {
            return Single.just(resultIn);
        }
        if (now.isBefore(cutoffDate)) {
            showFirstTestChangeDialog(activity);
        } else {
            showSecondTestChangeDialog(activity);
        }
        // waits for the subject's first value, then passes the original result on
        return consentSubject.firstOrError().flatMap(r -> keepFirst(resultIn, r));
    }

    /**
     * Ignores resultOut so the consent result from the earlier step reaches startNextScreen
     * unchanged.
     */
    private static Single<Boolean> keepFirst(Boolean resultIn, Boolean resultOut) {
        return Single.just(resultIn);
    }

    /**
     * Shows the dialog only for AppCompatActivity hosts. Otherwise nothing is shown, and
     * handleDateCheck still waits on consentSubject.
     */
    private void showSecondTestChangeDialog(Activity activity) {
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportFragmentManager();
            DialogUtils.showDialog(new TestChangingDialogFragment(), "test_is_changing", fm);
        }
    }
    /**
     * Same host rule as showSecondTestChangeDialog, but shows FirstTestChangeFragment.
     */
    private void showFirstTestChangeDialog(Activity activity) {
        if (activity instanceof androidx.appcompat.app.AppCompatActivity) {
            FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportFragmentManager();
            DialogUtils.showDialog(new FirstTestChangeFragment(), "test_is_changing", fm);
        }
    }

    /**
     * When the setup choices are stored, the order is: login-unsupported screen, then MainActivity
     * if resultOut is true, then registration, then type selection. Otherwise registration comes
     * first, then the welcome screen, the login-unsupported screen and type selection, in that
     * order.
     */
    private void startNextScreen(boolean isFirstLaunchIfNeeded, Activity activity, Boolean resultOut) {
        final Intent i;
        if (isFirstLaunchIfNeeded) {
            if (FeatureFlags.isLoginUnsupported()) {
                i = new Intent(activity, LoginUnsupportedActivity.class);
            } else if (resultOut) {
                i = new Intent(activity, MainActivity.class);
            } else if (isRegistrationRequired(activity)) {
                i = new Intent(activity, RegistrationActivity.class);
            } else {
                i = new Intent(activity, SelectTypeActivity.class);
            }
        } else {
            if (isRegistrationRequired(activity)) {
                i = new Intent(activity, RegistrationActivity.class);
            } else {
                if (FeatureFlags.hasWelcomeScreen()) {
                    i = new Intent(activity, WelcomeActivity.class);
                } else if (FeatureFlags.isLoginUnsupported()) {
                    i = new Intent(activity, LoginUnsupportedActivity.class);
                } else {
                    i = new Intent(activity, SelectTypeActivity.class);
                }
            }
        }
        activity.startActivity(i);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        activity.finish();
    }
    private boolean isRegistrationRequired(Activity activity) {
        return false;
    }

    /**
     * For a true input, returns true when consent is not required and otherwise loads the consent
     * form. A false input passes through unchanged.
     */
    private Single<Boolean> requestConsentForm(MyApplication application, Activity activity, Boolean resultIn) {
        if (resultIn) {
            if (!application.consentProvider.getConsentInfo().isConsentRequired()) {
                return Single.just(true);
            }

            return Single.create(subscriber -> loadConsentForm(application, activity, subscriber));
        } else {
            return Single.just(false);
        }
    }

    /**
     * This Single completes only when load calls the listener's onPurchaseError, and it then
     * always emits true.
     */
    private void loadConsentForm(MyApplication application, Activity activity, SingleEmitter<Boolean> subscriber) {
        application.consentProvider.getConsentInfo().load(activity, new PurchaseManager.PurchaseErrorListener() {
            @Override
            public void onPurchaseError(PurchaseManager.PurchaseError err) {
                subscriber.onSuccess(Boolean.TRUE);
            }
        });
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is detached; that error is
     * turned into true by logAdConsentProblem.
     */
    private static Single<Boolean> initialiseAds(MyApplication application, SplashActivity.SplashFragment fragment, Boolean resultIn) {
        if (resultIn) {
            return application.adProvider.getAdManager().initialise(fragment.requireActivity());
        } else {
            return Single.just(false);
        }
    }

    /**
     * With the false seed from startSplashFlow, requestConsentForm and initialiseAds each return
     * false, and negate turns it into true, so startNextScreen opens MainActivity unless login is
     * unsupported. When setup choices are missing, false is returned and startNextScreen ignores
     * it.
     */
    private Single<Boolean> loadConsentFlow(boolean isFirstLaunchIfNeeded, MyApplication application, Activity activity, SplashActivity.SplashFragment fragment, Boolean resultIn) {
        if (isFirstLaunchIfNeeded) {
            return Single.defer(() -> passConsentFlag(application, activity, resultIn))
                    .flatMap(r -> requestConsentForm(application, activity, r))
                    .flatMap(r -> initialiseAds(application, fragment, r))
                    .map(SplashPresenter::negate)
                    .onErrorReturn(SplashPresenter::logAdConsentProblem);
        } else {
            return Single.just(false);
        }
    }

    private static Boolean negate(Boolean b) {
        return !b;
    }

    /**
     * Maps any consent or ads failure to true, the same result as a completed flow, so the user
     * still moves on.
     */
    private static Boolean logAdConsentProblem(Throwable throwable) {
        Timber.e(throwable, "Problem getting ad consent");
        return true;
    }

    private Single<Boolean> passConsentFlag(MyApplication application, Activity activity, Boolean resultIn) {
        return Single.just(resultIn);
    }

    /**
     * clear() disposes the current subscriptions but leaves the container usable for a later
     * startSplashFlow.
     */
    public void clearDisposables() {
        this.disposables.clear();
    }

    @Override
    public void onSuccess(int value) {
        ensureMinimumSplashTime();
    }

    @Override
    public void onLicenceError(int value) {
        ensureMinimumSplashTime();
    }

    @Override
    public void onApplicationError(int value) {
        ensureMinimumSplashTime();
    }

    /**
     * Blocks the calling thread for the rest of the 2000 ms. For example, 500 ms after resume it
     * sleeps 1500 ms, and at 2000 ms or more it returns at once.
     */
    private void ensureMinimumSplashTime() {
        SplashActivity.SplashFragment fragment = viewRef.get();
        if (fragment == null) return;
        // resumeTime must come from System.currentTimeMillis for this difference to be meaningful.
        long elapsed = System.currentTimeMillis() - fragment.resumeTime;
        if (elapsed < 2000) {
            try {
                Thread.sleep(2000 - elapsed);
            } catch (InterruptedException ex) {
                // An interrupt ends the wait early and is only logged.
                Timber.w(ex, "Splash screen artificial wait terminated");
            }
        }
    }

}
