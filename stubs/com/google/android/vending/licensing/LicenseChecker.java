// Stand-in for Google Play Licensing (LVL, not served). There is no Play Store licensing service
// here, so every check is refused: the callback gets onLicenceError(Policy.NOT_LICENSED) on the main
// thread. It never allows and never answers RETRY. The public key is not used.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Policy policy;
    private boolean destroyed;

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        destroyed = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onLicenceError(Policy.NOT_LICENSED);
                }
            }
        });
    }

    public synchronized void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
