/*
 * Reads and writes app settings in the SharedPreferences returned by
 * UserPreferences.getPreferences, with one static accessor per key and the default for a missing
 * key fixed in each getter. Setters finish with apply(), so a write is visible to getters in the
 * same process at once and reaches disk asynchronously. The voiceover language and additional-time
 * settings are scoped: when FeatureFlags.hasPerTestTypeSettings() is true, their key gets a
 * "testType<id>_" prefix built from the stored current_test_type_id, so each test type keeps its
 * own value. Scoped writes need that ID stored first; scoped reads do not check for it. The
 * subscription ID comes from a separate preferences file named "web".
 */
package uk.co.dalsanor.learn2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static void setAutoExplanations(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("auto_explanations", value).apply();
    }

    public static void setAutoVoiceovers(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("auto_voiceovers", value).apply();
    }

    public static void setDataConnectionAllowForSession(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("data_connection_allow_for_session", value).apply();
    }

    /**
     * Suppresses lint's CommitPrefEdits check; the edit is still completed with apply() like the
     * other setters.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setDataAlwaysAllowMeteredConnection(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("data_always_allow_metered_connection", value).apply();
    }

    public static void setUserEmail(Context ctx, String value) {
        UserPreferences.getPreferences(ctx).edit().putString("user_email", value).apply();
    }

    public static void setInAppTracking(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("in_app_tracking", value).apply();
    }

    public static void setLastSelectedCategory(Context ctx, int value) {
        UserPreferences.getPreferences(ctx).edit().putInt("last_selected_category", value).apply();
    }

    public static void setLastSelectedQuCount(Context ctx, int value) {
        UserPreferences.getPreferences(ctx).edit().putInt("last_selected_qu_count", value).apply();
    }

    public static void setLastSessionShownRating(Context ctx, int value) {
        UserPreferences.getPreferences(ctx).edit().putInt("last_session_shown_rating", value).apply();
    }

    public static void setNeverShowRating(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("never_show_rating", value).apply();
    }

    public static void setPracticeTestFirstRun(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("practice_test_first_run", value).apply();
    }

    public static void setStoreLastBookPage(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("store_last_book_page", value).apply();
    }

    /**
     * With per-test-type settings on, the key is prefixed; for example, test type 3 and key
     * "voiceover_language_id" give "testType3_voiceover_language_id". It throws
     * IllegalStateException when no test type ID is stored, rather than writing under a
     * "testType-1_" key. With the flag off, the plain key is used.
     */
    private static void putScopedString(Context ctx, String key, String value) {

        if (FeatureFlags.hasPerTestTypeSettings()) {
            if (!hasCurrentTestTypeId(ctx)) {
                throw new IllegalStateException("Need to set the test type ID first");
            }
            String prefix = testTypePrefix(ctx);
            UserPreferences.getPreferences(ctx).edit().putString(prefix + key, value).apply();
        } else {
            UserPreferences.getPreferences(ctx).edit().putString(key, value).apply();
        }
    }

    public static void setTestIsChangingDontShowAgain(Context ctx, boolean value) {
        UserPreferences.getPreferences(ctx).edit().putBoolean("test_is_changing_dont_show_again", value).apply();
    }

    public static void setVoiceoverLanguageId(Context ctx, String value) {
        putScopedString(ctx, "voiceover_language_id", value);
    }

    public static boolean isAdditionalTime(Context ctx) {
        return getScopedBoolean(ctx, "additional_time", false);
    }

    /**
     * Uses the same key rule as putScopedString but skips the stored-ID check, so a missing ID
     * reads "testType-1_" + key and usually falls back to defaultValue. Only the scoped branch
     * logs the resolved key and value at debug level.
     */
    private static boolean getScopedBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences prefs = UserPreferences.getPreferences(ctx);
        if (FeatureFlags.hasPerTestTypeSettings()) {
            key = testTypePrefix(ctx) + key;
            boolean value = prefs.getBoolean(key, defaultValue);
            timber.log.Timber.d("get shared pref: %s %b", key, value);
            return value;
        } else {
            return prefs.getBoolean(key, defaultValue);
        }
    }

    /**
     * Auto explanations, practice-test first run, sound effects and storing the last book page
     * default to true when unset; most other boolean settings default to false.
     */
    public static boolean isAutoExplanations(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("auto_explanations", true);
    }

    public static boolean isAutoVoiceovers(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("auto_voiceovers", false);
    }

    /**
     * Throws IllegalArgumentException when FeatureFlags.supportsTestTypes() is false, so every
     * scoped accessor that builds a prefix throws too. Otherwise it returns -1 when no ID is
     * stored; use hasCurrentTestTypeId to tell that case apart from a real ID.
     */
    public static int getCurrentTestTypeId(Context ctx) {
        if (!FeatureFlags.supportsTestTypes()) {
            throw new IllegalArgumentException("getCurrentTestTypeId is not supported for this variant");
        }
        return UserPreferences.getPreferences(ctx).getInt("current_test_type_id", -1);
    }

    /**
     * For example, ID 2 gives "testType2_", and a missing ID gives "testType-1_".
     */
    private static String testTypePrefix(Context ctx) {
        return "testType" + getCurrentTestTypeId(ctx) + "_";
    }

    public static boolean isDataConnectionAllowForSession(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("data_connection_allow_for_session", false);
    }

    public static boolean isDataAlwaysAllowMeteredConnection(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("data_always_allow_metered_connection", false);
    }

    public static String getUserEmail(Context ctx) {
        return UserPreferences.getPreferences(ctx).getString("user_email", "");
    }

    public static boolean isInAppTracking(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("in_app_tracking", false);
    }

    public static int getLastSelectedCategory(Context ctx) {
        return UserPreferences.getPreferences(ctx).getInt("last_selected_category", 0);
    }

    /**
     * The caller supplies the fallback, so different screens can start from different counts.
     */
    public static int getLastSelectedQuCount(Context ctx, int defaultValue) {
        return UserPreferences.getPreferences(ctx).getInt("last_selected_qu_count", defaultValue);
    }

    /**
     * The value is stored as an int and widened to long on return.
     */
    public static long getLastSessionShownRating(Context ctx) {
        return UserPreferences.getPreferences(ctx).getInt("last_session_shown_rating", 0);
    }

    public static String getRegistrationName(Context ctx) {
        return UserPreferences.getPreferences(ctx).getString("registration_name", null);
    }

    public static boolean isNeverShowRating(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("never_show_rating", false);
    }

    public static boolean isPracticeTestFirstRun(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("practice_test_first_run", true);
    }

    public static String getSelectedDataset(Context ctx) {
        return UserPreferences.getPreferences(ctx).getString("selected_dataset", null);
    }

    public static boolean isSoundEffects(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("sound_effects", true);
    }

    public static boolean isStoreLastBookPage(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("store_last_book_page", true);
    }

    /**
     * Uses the same prefix rule as getScopedBoolean, with no check that a test type ID is stored.
     */
    private static String getScopedString(Context ctx, String key, String defaultValue) {
        SharedPreferences prefs = UserPreferences.getPreferences(ctx);
        if (FeatureFlags.hasPerTestTypeSettings()) {
            return prefs.getString(testTypePrefix(ctx) + key, defaultValue);
        } else {
            return prefs.getString(key, defaultValue);
        }
    }

    /**
     * Reads the private preferences file "web", not the shared user preferences, and returns -1
     * when the value is absent.
     */
    public static long getCurrentSubscriptionId(final Context ctx) {
        return ctx.getSharedPreferences("web", Context.MODE_PRIVATE).getLong("currentSubscriptionId", -1);
    }

    /**
     * Returns 1 when no mask is stored; hasSubsetMask tells a stored value apart from that
     * default.
     */
    public static int getSubsetMask(Context ctx) {
        return UserPreferences.getPreferences(ctx).getInt("subset_mask", 1);
    }

    public static boolean isTestIsChangingDontShowAgain(Context ctx) {
        return UserPreferences.getPreferences(ctx).getBoolean("test_is_changing_dont_show_again", false);
    }

    public static String getVoiceoverLanguageId(Context ctx) {
        return getScopedString(ctx, "voiceover_language_id", "en");
    }

    /**
     * Tests for the key's presence, so any stored ID, including -1, counts as set.
     */
    public static boolean hasCurrentTestTypeId(Context ctx) {
        return UserPreferences.getPreferences(ctx).contains("current_test_type_id");
    }

    public static boolean hasInAppTracking(Context ctx) {
        return UserPreferences.getPreferences(ctx).contains("in_app_tracking");
    }

    public static boolean hasSubsetMask(Context ctx) {
        return UserPreferences.getPreferences(ctx).contains("subset_mask");
    }

    /**
     * Checks the same key that getVoiceoverLanguageId reads, except when per-test-type settings
     * are on and no ID is stored. In that case it checks the unprefixed key instead of
     * "testType-1_voiceover_language_id".
     */
    public static boolean hasVoiceoverLanguageId(Context ctx) {
        if (FeatureFlags.hasPerTestTypeSettings() && hasCurrentTestTypeId(ctx)) {
            String key = testTypePrefix(ctx) + "voiceover_language_id";
            return UserPreferences.getPreferences(ctx).contains(key);
        } else {
            return UserPreferences.getPreferences(ctx).contains("voiceover_language_id");
        }
    }

}
