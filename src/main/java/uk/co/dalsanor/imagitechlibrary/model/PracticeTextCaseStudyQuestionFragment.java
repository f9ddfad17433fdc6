/*
 * A practice case study question page. Each refresh locks the page and shows the hint button. It
 * then either opens the answer explanation dialog and delays the wizard's page-tree update until
 * that dialog is dismissed, through CaseStudyDismissListener, or sends the update at once. A left
 * swipe on the list or on the question container runs the same activity action.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.TheoryQuestion;

public class PracticeTextCaseStudyQuestionFragment extends TextCaseStudyQuestionFragment<PracticeQuestionPage<TheoryQuestion>> {
	private ImageView studyImage;


    /**
     * The page key travels in the arguments bundle under "key", so it is restored with the
     * fragment.
     */
    public static PracticeTextCaseStudyQuestionFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        PracticeTextCaseStudyQuestionFragment fragment = new PracticeTextCaseStudyQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void refreshPage() {
        setLocked(true);
        prepareActivity();
        super.refreshPage();
        showNextButton();
        // As on other practice pages, the explanation opens after marking and its dismissal refreshes the buttons.
        if (AppPreferences.isAutoExplanations(getActivity()) && hasAnyText(page.getQuestion())) {
            // The fragment reference is set before the dialog can be dismissed, because the
            // listener uses it without a check.
            CaseStudyDismissListener dismissListener = new CaseStudyDismissListener();
            dismissListener.fragment = this;
            createAnswerDialog().setOnDismissListener(dismissListener);
        } else {
            // When no dialog opens, the page tree is updated at once, so results screens still
            // hear about the marked page.
            wizardModel.onPageTreeChanged();
        }
    }

    @Override
    protected boolean canShowHint() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the image reference when the fragment is destroyed.
        studyImage = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshUi();

        Runnable listener = new Runnable() {
            @Override
            public void run() {
                triggerActivityAction();
            }
        };

        // Both swipe listeners run super.onSwipeLeft first and then the same runnable, so a left
        // swipe on the list or on the question does the same thing.
        registerTouchView(PracticeTextCaseStudyQuestionFragment.this.listView, new SimpleOnSwipeTouchListener(PracticeTextCaseStudyQuestionFragment.this.listView){
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                listener.run();
            }
        });

        SimpleOnSwipeTouchListener l = new SimpleOnSwipeTouchListener(questionContainer){
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                listener.run();
            }
        };
        // questionContainer must be an OverlayFrameLayout, or the cast below throws
        // ClassCastException. The same listener is registered for touches and for interception.
        registerTouchView(this.questionContainer, l);
        ((OverlayFrameLayout)this.questionContainer).setShouldInterceptListener(l);
    }


    /**
     * Shows the hint button.
     */
    public void showNextButton() {
        hintButton.setVisibility(View.VISIBLE);
    }

    public void prepareActivity() {
        getActivity();
    }
}
