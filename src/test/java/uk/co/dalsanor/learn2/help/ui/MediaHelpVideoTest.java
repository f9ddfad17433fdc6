/*
 * Opens HelpVideoActivity through its newIntent factory with the practice-mode help text. The test
 * checks that the page shows the fixed title "Help" and the passed text unchanged.
 */
package uk.co.dalsanor.learn2.help.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.prometric.odtt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpVideoTest {

    @Test
    public void helpScreenShowsTheSessionHelpAsAPage() {
        String help = RuntimeEnvironment.getApplication().getString(R.string.help_content_practice_mode);
        HelpVideoActivity activity = Robolectric.buildActivity(HelpVideoActivity.class,
                HelpVideoActivity.newIntent(RuntimeEnvironment.getApplication(), help)).setup().get();
        // Drains posted work so the title and content views are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Help", ((TextView) activity.findViewById(R.id.help_title)).getText().toString());
        assertEquals(help, ((TextView) activity.findViewById(R.id.help_content)).getText().toString());
    }
}
