/*
 * Hosts a single paging help-video screen configured by intent extras. A caller builds the intent
 * with newIntent, which carries a help content tag, and onCreate reads the extras to decide how to
 * build the fragment it adds to the container. When the tag is absent, getHelpContent falls back
 * to a string resource.
 */
package uk.co.dalsanor.learn2.help.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prometric.odtt.R;

public class HelpVideoActivity extends AppCompatActivity
{
    /**
     * Every intent built here sets in_test_session to true, so onCreate takes the branch that
     * passes the tag on to the fragment.
     */
    public static Intent newIntent(Context context, String helpContentTag)
    {
        Intent intent = new Intent(context, HelpVideoActivity.class);
        intent.putExtra("in_test_session", true);
        intent.putExtra("help_content", helpContentTag);
        return intent;
    }

    public String getHelpContent()
    {
        String helpContentTag = getIntent().getStringExtra("help_content");

        if (helpContentTag != null)
            return helpContentTag;
        else
        {
            // A null tag means the extra was never set, for example when the activity was started
            // without newIntent.
            return getString(R.string.help_content_main);
        }
    }

    public boolean isInTestSession()
    {
        return getIntent().getBooleanExtra("in_test_session", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_video);

        // The fragment is added only on first creation. After a recreate, the fragment manager
        // restores the one already added, so adding again would stack a second copy.
        if (savedInstanceState == null)
        {
            PagingHelpVideoFragment f;

            if (isInTestSession())
            {
                f = PagingHelpVideoFragment.newInstance(getHelpContent());
            }
            else
            {
                // Outside a test session the fragment gets no arguments, so it reads inTestSession
                // as false and its help text as null.
                f = new PagingHelpVideoFragment();
            }

            getSupportFragmentManager().beginTransaction()
                .add(R.id.container, f)
                .commit();
        }
    }
}
