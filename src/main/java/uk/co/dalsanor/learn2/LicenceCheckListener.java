/*
 * Reacts to licence-check results on the splash screen. Success continues the splash flow, an
 * application error shows a toast, and a licence error shows the unlicensed dialog. For one error
 * code, connectivity is checked first on an IO thread and the result is handled on the main
 * thread: with internet the dialog appears, and without it the splash flow continues. Each UI step
 * first checks that the fragment and its activity still exist.
 */
package uk.co.dalsanor.learn2;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import timber.log.Timber;
import uk.co.dalsanor.imagitechlibrary.util.DialogUtils;
import uk.co.dalsanor.unlicenseddialog.UnlicensedDialogFragment;

class LicenceCheckListener extends SplashPresenter {

    public LicenceCheckListener(SplashActivity.SplashFragment splashFragment) {
        super(splashFragment);
    }

    /**
     * Returns silently if the fragment has gone or is no longer attached to an activity, since the
     * fragment manager comes from the activity.
     */
    private void showUnlicensedDialog() {
        SplashActivity.SplashFragment fragment = viewRef.get();
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        DialogUtils.showDialog(new UnlicensedDialogFragment(), "no_licence", activity.getSupportFragmentManager());
    }

    /**
     * With internet, the retry status is treated as unlicensed; offline, the user is let through.
     */
    private void onRetryCheck(Boolean internetCheckPasses) {
        if (internetCheckPasses) {
            Timber.w("License check requires retry but device has internet. Indicating as not ");
            showUnlicensedDialog();
        } else {
            startSplashFlow();
        }
    }

    /**
     * A failed connectivity check is handled the same way as being online: the dialog is shown.
     */
    private void onInternetCheckError(Throwable throwable) {
        showUnlicensedDialog();
        Timber.e(throwable, "Problem checking internet for licence check");
    }

    @Override
    public void onSuccess(int status) {
        super.onSuccess(status);
        startSplashFlow();
    }

    @Override
    public void onApplicationError(int errorCode) {
        super.onApplicationError(errorCode);
        SplashActivity.SplashFragment fragment = viewRef.get();
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        String errorMessage = String.format("Problem checking license. Error %d", errorCode);
        Timber.d(String.format("applicationError: %d", errorCode));
        // The toast needs the activity as its context, hence the null checks above.
        Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLicenceError(int errorCode) {
        super.onLicenceError(errorCode);
        // A retry status decides by whether the device has internet; any other error shows the dialog.
        if (errorCode == 291) {
            ReactiveNetwork.checkInternetConnectivity()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRetryCheck, this::onInternetCheckError);
        } else {
            showUnlicensedDialog();
        }
    }
}
