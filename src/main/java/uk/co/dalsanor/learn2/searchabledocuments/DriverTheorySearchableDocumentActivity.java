/*
 * Shows a searchable document through SearchActivityBase and may offer a rating prompt when the
 * user leaves. createFragment supplies the viewer fragment. The rating handler is created and
 * restored in onCreate, saved in onSaveInstanceState, and consulted for both the back key and the
 * toolbar home button. onStart fetches the event logger and document repository from the
 * application; onStop calls attach on the logger and closes the repository, so both are in use
 * between those calls.
 */
package uk.co.dalsanor.learn2.searchabledocuments;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import apprentice.ActivityAttachment;

import app.docs.SearchActivityBase;

import app.nav.DocumentRepository;

import com.prometric.odtt.R;

import uk.co.dalsanor.learn2.ErrorDialogFragment;
import uk.co.dalsanor.learn2.RatingBackPromptHandler;
import uk.co.dalsanor.learn2.ScreenOrientation;
import uk.co.dalsanor.learn2.LearnApplicationBase;

public class DriverTheorySearchableDocumentActivity extends SearchActivityBase
{
    private RatingBackPromptHandler ratingPrompt;
    private ActivityAttachment sessionTracker;
    private DocumentRepository documentRepository;

    @Override
    protected Fragment createFragment(final String query, final int highlightColor, final boolean allowPinchAndZoom)
    {
        return app.viewer.SearchableDocumentFragment.newInstance(query, highlightColor, allowPinchAndZoom);
    }

    @Override
    public void onBackPressed()
    {
        // Back goes straight to the base when the starting fragment is showing or fragments are
        // stacked, so the rating prompt is tried only when back would leave the document screen.
        boolean backHandledInFragment = isStartingFragmentActive() || getSupportFragmentManager().getBackStackEntryCount() > 0;

        if (backHandledInFragment)
        {
            super.onBackPressed();
        }
        else if (!ratingPrompt.tryShowRating())
        {
            // Reached when tryShowRating returns false, so back proceeds as usual.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ratingPrompt = new RatingBackPromptHandler(this);

        if (savedInstanceState != null)
        {
            // Restores the prompt state after a recreate; it pairs with onSaveState in
            // onSaveInstanceState.
            ratingPrompt.onRestoreState(savedInstanceState);
        }

        ScreenOrientation.lockPortraitOnSmallScreen(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_help)
        {
            // Help is shown as a dialog and recorded as a help event with the searchable_document
            // tag.
            ErrorDialogFragment.newInstance(R.string.help_title, R.string.help_content_searchable_document)
                .show(getSupportFragmentManager(), "dialog_help");
            help.HelpEvents.helpShown(this, "searchable_document");
            return true;
        }
        else if (item.getItemId() == android.R.id.home)
        {
            // The home button follows the same rule as back, except that it does not check
            // fragment state first.
            if (ratingPrompt.tryShowRating())
                return true;
            // Pass the default behaviour to SearchActivityBase to default to the native standard back stack behaviour
            return super.onOptionsItemSelected(item);
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        ratingPrompt.onSaveState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The cast requires the application to extend LearnApplicationBase; otherwise it throws
        // ClassCastException.
        LearnApplicationBase application = (LearnApplicationBase) this.getApplication();

        sessionTracker = application.getEventLogger();
        // Fetched on each start because onStop closes it.
        documentRepository = application.progressComponent.documentRepository();

        // The logger is released while the activity is visible and attached again in onStop; each
        // user interaction also calls detach on it.
        sessionTracker.release();
        ratingPrompt.onAttachFragment(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        sessionTracker.attach(this);
        ratingPrompt.onStop();
        documentRepository.close();
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
        sessionTracker.detach();
    }
}
