/*
 * The dialog config must be set before onCreate, which applies its theme with no title;
 * onCreateDialog and setUpPager then use its background colour. The subclass sets pagerAdapter and
 * calls setUpNextButton, and page changes keep the button label right.
 */
package onboarding;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

/**
 * A help screen of pages: added to an activity as a plain fragment, or shown as a dialog in the
 * configured theme. The next button reads "Done" on the last page.
 */
public abstract class BasePagingHelpFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    protected HelpPagerAdapter pagerAdapter;
    private HelpDialogConfig dialogConfig;
    private Button nextButton;

    public void setDialogConfig(HelpDialogConfig config) {
        dialogConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialogConfig != null) {
            // setStyle takes effect only before the dialog is created, which is why it runs here.
            setStyle(STYLE_NO_TITLE, dialogConfig.themeRes);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialogConfig != null && dialog.getWindow() != null) {
            // This runs only when the fragment is shown as a dialog; setUpPager colours the pager
            // in both cases.
            dialog.getWindow().setBackgroundDrawableResource(dialogConfig.backgroundColorRes);
        }
        return dialog;
    }

    protected void setUpPager(ViewPager pager) {
        if (dialogConfig != null) {
            pager.setBackgroundColor(ContextCompat.getColor(pager.getContext(), dialogConfig.backgroundColorRes));
        }
    }

    protected void setUpNextButton(Button button) {
        nextButton = button;
        // Labels the button for page 0, which needs pagerAdapter set first; without the adapter
        // the label is left as it is.
        updateNextButton(0);
    }

    private void updateNextButton(int position) {
        if (nextButton != null && pagerAdapter != null) {
            // With three pages, position 2 reads "Done"; with no pages, even position 0 does.
            nextButton.setText(pagerAdapter.isLastPage(position) ? "Done" : "Next");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateNextButton(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
