/*
 * Shows the splash layout and hosts a retained, view-less SplashFragment that drives start-up
 * work. Each time the fragment starts, it runs LicenseCheckTask. The background step refreshes the
 * application database, then the UI-thread step builds a Google Play licensing LicenseChecker with
 * a PolicyStore and a LicenceCheckListener callback and starts the access check. Both steps reach
 * the fragment only through a WeakReference and stop if it has gone. onStop releases the checker
 * and, when the callback is a SplashPresenter, clears its disposables.
 */
package uk.co.dalsanor.learn2;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.prometric.odtt.R;

import java.lang.ref.WeakReference;

import logging.Logger;
import policy.PolicyStore;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding it again would create a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(new SplashFragment(), "splash_fragment")
                    .commit();
        }

        Logger.log("onCreate called");
    }

    public static class SplashFragment extends Fragment {

        /**
         * Wall-clock milliseconds of the latest onResume.
         */
        long resumeTime;
        public LicenseCheckerCallback licenseCallback;
        private LicenseChecker licenseChecker;
        // Placeholder salt; the real one belongs here.
        private static final byte[] saltBytes = new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };

        /**
         * Static, so the task holds no implicit reference to the fragment; the WeakReference lets
         * a destroyed fragment be collected while the task runs.
         */
        public static class LicenseCheckTask extends AsyncTask<Void, Void, Void> {
            private final WeakReference<SplashFragment> fragmentRef;

            public LicenseCheckTask(SplashFragment fragment) {
                fragmentRef = new WeakReference<>(fragment);
            }

            @Override
            protected Void doInBackground(Void... params) {
                SplashFragment fragment = fragmentRef.get();
                Activity activity;
                // activity is only read when fragment is non-null. Cancelling here means AsyncTask
                // calls onCancelled instead of onPostExecute, so no licence check starts.
                if (fragment == null || (activity = fragment.getActivity()) == null) {
                    cancel(true);
                    return null;
                }

                LearnApplicationBase app = (LearnApplicationBase) activity.getApplication();

                // Runs on the AsyncTask worker thread, keeping the database refresh off the UI
                // thread; the licence check starts only after it returns.
                app.refreshDatabase();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                SplashFragment fragment = fragmentRef.get();
                if (fragment == null) {
                    cancel(true);
                    return;
                }

                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                FragmentActivity activity = fragment.requireActivity();

                fragment.licenseCallback = new LicenceCheckListener(fragment);

                // The device's ANDROID_ID, the package name and the salt seed the encoder that
                // PolicyStore uses for the licence data it stores.
                String androidId = Settings.Secure.getString(
                        activity.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                );
                Context context = activity.getApplicationContext();
                AESObfuscator generator = new AESObfuscator(
                        saltBytes,
                        activity.getApplication().getPackageName(),
                        androidId
                );
                PolicyStore policyStore = new PolicyStore(
                        context,
                        generator,
                        "ohlNCe9YN3UqcMn0B93G5Q33ZU0=\n"
                );

                // The public key handed to the checker is the three PublicKeyParts results
                // concatenated in order.
                fragment.licenseChecker = new LicenseChecker(context, policyStore, PublicKeyParts.part1() +
                        PublicKeyParts.part2() +
                        PublicKeyParts.part3("js@2aY5lq3Qwt*fBqKrG8TKxkC3A2ASMbG.NqwF8Hb/IG*WyJp.N@BC2O5eH.5xIbMRUICH@UHi2vooV`nHOIIh4vUgGJOJl.H4y.R0KPIENxMFWCTnHCygKvHQFJRv8V`CDD@jldCN`/H6C00Lbnu`Bj3N0.fYmos/SVoWY3lg1DhTIxk0D2ts2KBrFSexrfBci./5J@1owMCQjBJUdUA4Cbwp*`*IQ.PaOp6dJu@Q1DHivHC@P@A"));

                // The check runs asynchronously and reports to licenseCallback.
                fragment.startLicenseCheck();
            }
        }

        /**
         * Needs licenseChecker and licenseCallback, which onPostExecute sets just before calling
         * this.
         */
        private void startLicenseCheck() {
            licenseChecker.checkAccess(licenseCallback);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The instance is retained across configuration changes, so the checker and callback
            // fields survive them.
            setRetainInstance(true);
        }

        @Override
        public void onResume() {
            super.onResume();

            resumeTime = System.currentTimeMillis();
        }

        @Override
        public void onStart() {
            super.onStart();

            // A new task runs on every start, so the database refresh and licence check repeat
            // each time the fragment starts again.
            new LicenseCheckTask(this).execute();
        }

        @Override
        public void onStop() {
            super.onStop();

            // Still null if no task has reached onPostExecute.
            if (licenseChecker != null) {
                licenseChecker.onDestroy();
            }
            if (licenseCallback instanceof SplashPresenter)
                ((SplashPresenter) licenseCallback).clearDisposables();
        }
    }
}
