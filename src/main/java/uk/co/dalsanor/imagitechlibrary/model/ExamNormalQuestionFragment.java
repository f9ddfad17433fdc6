/*
 * Exam screen for a plain theory question, with hints turned off. A left swipe on the answer list
 * or on the question container runs one shared action. If too few answers are picked, it shakes
 * the answers. Otherwise it opens the review dialog when the next page is the results.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.os.Bundle;
import android.view.View;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.learn2.QuestionActivity;
import uk.co.dalsanor.learn2.TheoryQuestion;
import uk.co.dalsanor.learn2.TheoryQuestionFragment;

public class ExamNormalQuestionFragment extends TheoryQuestionFragment<ExamQuestionPage<TheoryQuestion>> {
    /**
     * The key is stored in the arguments under "key" so the fragment can be rebuilt with the same
     * page.
     */
    public static ExamNormalQuestionFragment newInstance(String key) {
        Bundle b = new Bundle();
        b.putString("key", key);
        ExamNormalQuestionFragment fragment = new ExamNormalQuestionFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected boolean canShowHint() {
        return false;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        getActivity();
        // Casting the host to QuestionActivity means this fragment must live in that activity for
        // the swipe to work once enough answers are chosen.
        Runnable swipeAction = new Runnable() {
            @Override
            public void run() {
                if (!questionPage.isRequiredAmountSelected()) {
                    shakeAnswers();
                } else {
                    QuestionActivity questionActivity = (QuestionActivity) getActivity();
                    if (questionActivity.isNextQuestionResults()) {
                        questionActivity.showReviewDialog();
                    }
                }
            }
        };
        // Each view gets its own listener bound to that view, but both call the same swipeAction.
        SimpleOnSwipeTouchListener l = new SimpleOnSwipeTouchListener(listView) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                swipeAction.run();
            }
        };

        registerTouchView(listView, l);
        l = new SimpleOnSwipeTouchListener(questionContainer) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                swipeAction.run();
            }
        };

        // The container's listener also decides touch interception, so a swipe over the question
        // container can be taken before its children handle it.
        registerTouchView(questionContainer, l);
        ((OverlayFrameLayout) questionContainer).setShouldInterceptListener(l);
    }
}
