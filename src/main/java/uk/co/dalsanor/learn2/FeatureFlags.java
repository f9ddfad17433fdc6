/*
 * Compile-time switches that decide which app features are on. Most return fixed values, and the
 * rest combine other flags or read the selected dataset and subset mask from preferences through
 * the Context.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

public class FeatureFlags {
  public static boolean hasMultipleModes() {
    // True only when the Language enum declares two or more constants.
    return Language.values().length > 1;
  }

  public static boolean isTestingMode() {
    return false;
  }

  public static boolean isSandbox() {
    return false;
  }

  public static boolean isCpcRestricted(Context context) {
    // The literal comes first in equals, so a null selected dataset yields false instead of
    // throwing. With isSandbox fixed at false, only the "cpc" dataset restricts.
    return isSandbox() || "cpc".equals(AppPreferences.getSelectedDataset(context));
  }

  public static boolean isPremiumEnabled() {
    return false;
  }

  public static boolean isBikeEnabled() {
    return false;
  }

  public static boolean isBetaEnabled() {
    return false;
  }

  public static boolean isTrialLocked() {
    return false;
  }

  public static boolean isEnabledByDefault() {
    return true;
  }

  public static boolean isOfflineOnly() {
    return false;
  }

  public static boolean isAlwaysOn() {
    return true;
  }

  public static boolean isTrialFeatureOff() {
    return false;
  }

  public static boolean isCarOnlyAccess(Context context) {
    // Because isBikeEnabled returns false, the vehicle check is short-circuited and the result
    // equals isCpcRestricted. If bike were enabled, a subset mask of 1, which resolves to CAR,
    // would also give true.
    return isCpcRestricted(context) ||
        (isBikeEnabled() && VehicleTypeResolver.getVehicleType(context).name().equalsIgnoreCase("car"));
  }

  public static boolean isPremiumAccess() {
    return isPremiumEnabled();
  }

  public static boolean isCombinedAccess() {
    // Both inputs are fixed at false, so this returns false.
    return isTrialLocked() && isBetaEnabled();
  }

  public static boolean isDefaultAccess() {
    return isEnabledByDefault();
  }

  public static boolean isStandardAccess() {
    return isEnabledByDefault();
  }

  public static boolean isNotCpc(Context context) {
    return !isCpcRestricted(context);
  }

  /** Questions have voice-over audio, and a voice-over language is chosen at setup. */
  public static boolean hasVoiceovers() {
    return true;
  }

  public static boolean isVoiceoverEnabled() {
    return hasVoiceovers();
  }

  /** No welcome screen: the first run goes straight to choosing the test type. */
  public static boolean hasWelcomeScreen() {
    return false;
  }

  public static boolean showTestChangeNotice() {
    return false;
  }

  public static boolean isLoginUnsupported() {
    return false;
  }

  /** Car and bike are subsets of one dataset, not separate test types with their own settings. */
  public static boolean hasPerTestTypeSettings() {
    return false;
  }

  public static boolean supportsTestTypes() {
    return false;
  }

  /**
   * The context is accepted but not read, and the answer is fixed.
   */
  public static boolean canAllowMobileData(Context context) {
    return true;
  }

  public static boolean hasBook(Context context) {
    return true;
  }

  public static boolean hasDarkSpinner() {
    return false;
  }

  public static boolean hasDatasetGroups() {
    return false;
  }

  public static boolean isIapTestingEnabled() {
    return false;
  }

  public static boolean isSubscriptionApp() {
    return false;
  }

  public static boolean hasSubscriptions() {
    // Follows isSubscriptionApp, so the two always agree.
    return isSubscriptionApp();
  }

  public static boolean showsAds() {
    return false;
  }

  public static boolean useSlideTransitions() {
    return true;
  }

  public static boolean isEportalApprentice() {
    return false;
  }
}
