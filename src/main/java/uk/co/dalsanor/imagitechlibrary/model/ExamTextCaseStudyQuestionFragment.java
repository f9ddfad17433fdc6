/*
 * Exam screen for a text case-study question, with hints turned off. A left swipe on the answer
 * list or on the question container shakes the answers when too few are selected. When enough
 * answers are selected, the swipe adds nothing here beyond the base SimpleOnSwipeTouchListener
 * behaviour. The container's listener also decides touch interception for the OverlayFrameLayout.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.os.Bundle;
import android.view.View;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.learn2.TheoryQuestion;

public class ExamTextCaseStudyQuestionFragment extends TextCaseStudyQuestionFragment<ExamQuestionPage<TheoryQuestion>> {

    /**
     * Stores the page key under "key" in the arguments.
     */
    public static ExamTextCaseStudyQuestionFragment newInstance(String key) {
        Bundle b = new Bundle();
        b.putString("key", key);
        ExamTextCaseStudyQuestionFragment fragment = new ExamTextCaseStudyQuestionFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected boolean canShowHint() {
        return false;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used only by the list listener; the container listener repeats the same check inline.
        Runnable swipeAction = new Runnable() {
            @Override
            public void run() {
                if (!questionPage.isRequiredAmountSelected()) {
                    shakeAnswers();
                }
            }
        };
        SimpleOnSwipeTouchListener listViewListener = new SimpleOnSwipeTouchListener(listView) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                swipeAction.run();
            }
        };
        registerTouchView(listView, listViewListener);
        // Bound to the container; it is also passed to the overlay below, so its swipe detection
        // can claim touches before the container's children see them.
        SimpleOnSwipeTouchListener containerListener = new SimpleOnSwipeTouchListener(questionContainer) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                if (!questionPage.isRequiredAmountSelected()) {
                    shakeAnswers();
                }
            }
        };

        registerTouchView(questionContainer, containerListener);
        ((OverlayFrameLayout) questionContainer).setShouldInterceptListener(containerListener);
    }
}
