/*
 * Drives the main menu and the select-type screen in settings mode under Robolectric and checks
 * the intents, preferences and dialog fragments each action leaves behind. Each test refreshes the
 * bundled dataset first, then clicks a view, drains the main looper and reads what was started or
 * shown. Dialogs are found by their fragment tags, and started intents are read one at a time from
 * the activity's shadow. The purchase test pushes an error into the activity's shared
 * PurchaseViewModel and checks that the dialog does not come back after a stop and start.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import androidx.lifecycle.ViewModelProvider;

import com.prometric.odtt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.iap.PurchaseViewModel;
import uk.co.dalsanor.learn2.selecttype.SelectTypeActivity;

/** Main menu buttons, the settings switches, share, voice-over, privacy and help, and the purchase server-error dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installDataset() {
        ((LearnApplicationBase) context).refreshDatabase(); // as SplashActivity does before any screen
    }

    /**
     * Runs everything posted to the main looper, such as click handlers and fragment transactions,
     * so their effects can be seen before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next intent the activity started, or null if none. Each call takes that intent
     * off the shadow's queue, so successive clicks each read their own.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the screen in settings mode through its own factory intent, the way the main menu's
     * settings button does.
     */
    private SelectTypeActivity settings() {
        SelectTypeActivity activity = Robolectric.buildActivity(SelectTypeActivity.class,
                SelectTypeActivity.createSettingsIntent(context)).setup().get();
        idle();
        return activity;
    }

    @Test
    public void mainMenuButtonsOpenProgressSettingsAndQuestions() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(ProgressActivity.class.getName(),
                click(main, R.id.button_main_results).getComponent().getClassName());
        Intent settings = click(main, R.id.button_main_settings);
        assertEquals(SelectTypeActivity.class.getName(), settings.getComponent().getClassName());
        // The settings_mode extra is what separates the settings screen from the first-run type
        // pick that uses the same activity.
        assertTrue(settings.getBooleanExtra("settings_mode", false));
        assertEquals(QuestionMenuActivity.class.getName(),
                click(main, R.id.button_main_questions).getComponent().getClassName());
    }

    @Test
    public void settingsSwitchesReadAndWriteTheirPreferencesAndShareOpensChooser() {
        // Set to true before the screen opens, so the mobile-data switch can be shown to read the
        // stored value rather than a default.
        AppPreferences.setDataAlwaysAllowMeteredConnection(context, true);
        SelectTypeActivity activity = settings();
        CompoundButton tracking = activity.findViewById(R.id.switch_in_app_tracking);
        CompoundButton bookPage = activity.findViewById(R.id.switch_store_last_book_page);
        CompoundButton mobile = activity.findViewById(R.id.switch_allow_mobile);
        // Fresh preferences show tracking off and last-book-page storing on.
        assertFalse(tracking.isChecked());
        assertTrue(bookPage.isChecked());
        assertTrue(mobile.isChecked());

        // Each click flips its switch, and the switch's listener writes the new state back, so all
        // three stored values invert.
        tracking.performClick();
        bookPage.performClick();
        mobile.performClick();
        idle();

        assertTrue(AppPreferences.isInAppTracking(context));
        assertFalse(AppPreferences.isStoreLastBookPage(context));
        assertFalse(AppPreferences.isDataAlwaysAllowMeteredConnection(context));
        Intent chooser = click(activity, R.id.buttonShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent under EXTRA_INTENT, and its text must include
        // the package name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));
    }

    @Test
    public void serverSideCheckFailureShowsServerErrorDialog() {
        // The controller is kept so the test can stop and start the same activity later.
        ActivityController<SelectTypeActivity> controller = Robolectric.buildActivity(SelectTypeActivity.class,
                SelectTypeActivity.createSettingsIntent(context)).setup();
        SelectTypeActivity activity = controller.get();
        idle();

        // ViewModelProvider on the activity gives the instance scoped to that activity, so this
        // error reaches the screen's own observer.
        new ViewModelProvider(activity).get(PurchaseViewModel.class)
                .selectSubscription(PurchaseManager.PurchaseError.ServerSideCheckFailed);
        idle();

        // server_error is the tag the screen uses for this dialog.
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("server_error");
        assertNotNull(error);
        // Dismissed, then the user leaves the app and comes back: the old error is not shown again.
        error.dismiss();
        // Stop then start imitates leaving the app and coming back. The check afterwards ensures
        // that an error already delivered is not replayed.
        controller.stop().start();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("server_error"));
    }

    @Test
    public void voiceoverDialogStoresLanguageAndPrivacyOpensBrowserAndHelpShows() {
        AppPreferences.setVoiceoverLanguageId(context, "xx"); // matches no Language
        SelectTypeActivity activity = settings();
        ToggleButton voiceover = activity.findViewById(R.id.button_voiceover_language);

        voiceover.performClick();
        idle();
        // The language picker is an AlertDialog list inside the fragment tagged
        // voiceover_selection, with one row per Language value.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("voiceover_selection")).getDialog();
        ListView list = dialog.getListView();
        assertEquals(Language.values().length, list.getAdapter().getCount());
        // Clicks row 0. A null view is enough for the list's item listener.
        list.performItemClick(null, 0, 0);
        idle();
        assertEquals(Language.values()[0].code, AppPreferences.getVoiceoverLanguageId(context));
        // The toggle's text becomes the chosen language's display name plus " voiceover".
        assertEquals(Language.values()[0].displayName + " voiceover", voiceover.getText().toString());

        // showsAds() and isSubscriptionApp() are false: the app privacy page opens in the browser.
        Intent privacy = click(activity, R.id.button_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://www.apps.example/app-privacy-policy/"), privacy.getData());

        // clickMenuItem returns true only when the activity handled the options item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_help));
        idle();
        DialogFragment help = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_help");
        // The help fragment receives the string resource to show as its content_res argument.
        assertEquals(R.string.help_content_select_type_settings, help.requireArguments().getInt("content_res"));
        assertTrue(help.getDialog().isShowing());
    }
}
