package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.prometric.odtt.WelcomeActivity;

import ja.i_2;

import java.lang.ref.WeakReference;

import uk.co.dalsanor.learn2.registration.RegistrationActivity;
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;

/**
 * Starts the screen that follows the splash screen, once ad consent and the
 * test-change notice have been dealt with.
 */
public class SplashPresenter implements r5.d_2 {

    /**
     * handleDateCheck subscribes here after showing a test-change dialog. The splash flow does not
     * continue until a value is pushed into this subject.
     */
    public final xa.a_2<Boolean> consentSubject = xa.a_2.N();

    protected final ya.b_2 disposables = new ya.b_2();

    protected aa.d_2 startDate = aa.d_2.G("2024-06-24T00:00:00Z");
    protected aa.d_2 cutoffDate = aa.d_2.G("2024-07-01T00:00:00Z");

    /**
     * A weak reference, so the presenter does not keep a finished fragment alive. Every use checks
     * for null and stops quietly.
     */
    protected final WeakReference<SplashActivity2.SplashFragment> viewRef;

    public SplashPresenter(SplashActivity2.SplashFragment view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Runs the consent flow, then the test-change check, then opens the next screen. Does nothing
     * if the fragment or its activity is already gone.
     */
    protected void startSplashFlow() {

        SplashActivity2.SplashFragment fragment = viewRef.get();
        if (fragment == null) return;
        final Activity activity = fragment.getActivity();
        if (activity == null) return;
        // true once the subset, voiceover language (where used) and tracking choices are stored
        boolean isFirstLaunchIfNeeded = AppPreferences.hasSubsetMask(activity)
                && (!FeatureFlags.hasVoiceovers() || AppPreferences.hasVoiceoverLanguageId(activity))
                && AppPreferences.hasInAppTracking(activity);
        // The application object must be a MyApplication, or this cast throws ClassCastException.
        MyApplication application = (MyApplication) activity.getApplication();

        // The subscription is kept in disposables so clearDisposables can cancel it. With the
        // FALSE seed on a first launch, requestConsentForm gives false, then initialiseAds gives
        // false, and negate turns it into true. If isFirstLaunchIfNeeded is false, the value stays
        // false.
        this.disposables.a(ja.h_2.f(Boolean.FALSE)
                .n(wa.a_2.c())
                .i(la.a_2.b())
                .c(b -> loadConsentFlow(isFirstLaunchIfNeeded, application, activity, fragment, b))
                .c(b -> checkFormRequirement(activity, b))
                .m(b -> startNextScreen(isFirstLaunchIfNeeded, activity, b), SplashPresenter::logConsentError)
        );
    }

    private static void logConsentError(Throwable throwable) {
        za.a_2.d(throwable, "Couldn't get consent info properly");
    }

    /**
     * now is read once, so the skip decision and the choice of dialog use the same instant.
     */
    private ja.h_2<Boolean> checkFormRequirement(final Activity activity, Boolean resultIn) {
        final aa.d_2 now = aa.d_2.C();
        return ja.h_2.d(() -> this.canSkipTestChangeDialog(now, activity))
                .i(la.a_2.b())
                .c(canSkip -> this.handleDateCheck(resultIn, now, activity, canSkip));
    }

    /**
     * && binds tighter than ||. The dialog is skipped when there is no welcome screen, or when the
     * notice is off and isBeforeStartDate is false, or when "don't show again" is set and
     * isBeforeCutoffDate is true. Once the cutoff passes, "don't show again" no longer suppresses
     * the dialog.
     */
    private Boolean canSkipTestChangeDialog(aa.d_2 now, Activity activity) {
        boolean isBeforeStartDate = now.A(startDate);

        boolean isBeforeCutoffDate = now.A(cutoffDate);

        return !FeatureFlags.hasWelcomeScreen()
                    || !FeatureFlags.showTestChangeNotice() && !isBeforeStartDate
                    || AppPreferences.isTestIsChangingDontShowAgain(activity) && isBeforeCutoffDate;
    }

    /**
     * Before the cutoff the first dialog is shown, otherwise the second. Both use the tag
     * "test_is_changing".
     */
    private ja.h_2<Boolean> handleDateCheck(Boolean resultIn, aa.d_2 now, Activity activity, Boolean canSkip) {
        if (canSkip) {
            return ja.h_2.f(resultIn);
        }
        if (now.A(cutoffDate)) {
            showFirstTestChangeDialog(activity);
        } else {
            showSecondTestChangeDialog(activity);
        }
        // waits for the subject's first value, then passes the original result on
        return consentSubject.o().K().c(r -> keepFirst(resultIn, r));
    }

    private static ja.h_2<Boolean> keepFirst(Boolean resultIn, Boolean resultOut) {
        return ja.h_2.f(resultIn);
    }

    /**
     * Shows the dialog only for activities of type c_2. Otherwise nothing is shown, and
     * handleDateCheck still waits on consentSubject.
     */
    private void showSecondTestChangeDialog(Activity activity) {
        if (activity instanceof androidx.appcompat.app.c_2) {
            FragmentManager fm = ((androidx.appcompat.app.c_2) activity).D0();
            DialogUtils.showDialog(new TestChangingDialogFragment(), fm, "test_is_changing");
        }
    }
    private void showFirstTestChangeDialog(Activity activity) {
        if (activity instanceof androidx.appcompat.app.c_2) {
            FragmentManager fm = ((androidx.appcompat.app.c_2) activity).D0();
            DialogUtils.showDialog(new FirstTestChangeFragment(), fm, "test_is_changing");
        }
    }

    /**
     * When setup choices are stored, an unsupported login takes precedence, then resultOut true
     * opens MainActivity. Otherwise the welcome screen is checked before the unsupported-login
     * screen.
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
     * The consent form is loaded only when resultIn is true and consent is required. Otherwise the
     * result is true or false straight away.
     */
    private ja.h_2<Boolean> requestConsentForm(MyApplication application, Activity activity, Boolean resultIn) {
        if (resultIn) {
            if (!application.consentProvider.getConsentInfo().isConsentRequired()) {
                return ja.h_2.f(true);
            }

            return ja.h_2.e(subscriber -> loadConsentForm(application, activity, subscriber));
        } else {
            return ja.h_2.f(false);
        }
    }

    /**
     * The subscriber receives a value only through the listener callback, and that value is always
     * TRUE.
     */
    private void loadConsentForm(MyApplication application, Activity activity, i_2 subscriber) {
        application.consentProvider.getConsentInfo().load(activity, new PurchaseManager.PurchaseErrorListener() {
            @Override
            public void onPurchaseError(PurchaseManager.PurchaseError err) {
                subscriber.a(Boolean.TRUE);
            }
        });
    }

    /**
     * A false input skips ad initialisation and yields false.
     */
    private static ja.h_2<Boolean> initialiseAds(MyApplication application, SplashActivity2.SplashFragment fragment, Boolean resultIn) {
        if (resultIn) {
            return application.adProvider.getAdManager().initialise(fragment.requireActivity());
        } else {
            return ja.h_2.f(false);
        }
    }

    /**
     * The ad result is inverted by negate. If any step fails, logAdConsentProblem supplies the
     * value instead.
     */
    private ja.h_2<Boolean> loadConsentFlow(boolean isFirstLaunchIfNeeded, MyApplication application, Activity activity, SplashActivity2.SplashFragment fragment, Boolean resultIn) {
        if (isFirstLaunchIfNeeded) {
            return ja.h_2.b(() -> passConsentFlag(application, activity, resultIn))
                    .c(r -> requestConsentForm(application, activity, r))
                    .c(r -> initialiseAds(application, fragment, r))
                    .g(SplashPresenter::negate)
                    .j(SplashPresenter::logAdConsentProblem);
        } else {
            return ja.h_2.f(false);
        }
    }

    private static Boolean negate(Boolean b) {
        return !b;
    }

    /**
     * Returns true, which on a first launch with login supported sends startNextScreen to
     * MainActivity.
     */
    private static Boolean logAdConsentProblem(Throwable throwable) {
        za.a_2.d(throwable, "Problem getting ad consent");
        return true;
    }

    private ja.h_2<Boolean> passConsentFlag(MyApplication application, Activity activity, Boolean resultIn) {
        return ja.h_2.f(resultIn);
    }

    public void clearDisposables() {
        this.disposables.b();
    }

    /**
     * All three callbacks only hold the splash for its minimum time.
     */
    @Override
    public void a(int value) {
        ensureMinimumSplashTime();
    }

    @Override
    public void b(int value) {
        ensureMinimumSplashTime();
    }

    @Override
    public void c(int value) {
        ensureMinimumSplashTime();
    }

    /**
     * Blocks the calling thread until 2000 ms have passed since fragment.resumeTime. For example,
     * after 500 ms it sleeps 1500 ms. An interrupt is logged and ends the wait early.
     */
    private void ensureMinimumSplashTime() {
        SplashActivity2.SplashFragment fragment = viewRef.get();
        if (fragment == null) return;
        long elapsed = System.currentTimeMillis() - fragment.resumeTime;
        if (elapsed < 2000) {
            try {
                Thread.sleep(2000 - elapsed);
            } catch (InterruptedException ex) {
                za.a_2.h(ex, "Splash screen artificial wait terminated");
            }
        }
    }

}
