// Stand-in for Google Play Licensing (LVL, not served): the callback the checker answers, with the
// method names the app's callbacks implement.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void onSuccess(int reason);

    void onLicenceError(int reason);

    void onApplicationError(int errorCode);
}
