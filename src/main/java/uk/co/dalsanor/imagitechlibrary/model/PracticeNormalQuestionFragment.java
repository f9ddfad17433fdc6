/*
 * Practice version of the question screen, where submitting animates the old answer list away.
 * refreshPage locks the fragment, prepares marking, builds a bitmap overlay of the list with its
 * animator, notifies submission, and starts the slide at the overlay's next draw. When the slide
 * starts the fragment unlocks and redraws as marked beneath the overlay. When it ends the overlay
 * is removed and the explanation dialog may open. Closing that dialog flashes the hint button.
 * Swiping left on the list or the question container triggers the activity's bar button.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.OneShotPreDrawListener;
import androidx.fragment.app.FragmentActivity;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.learn2.AppPreferences;
import uk.co.dalsanor.learn2.FeatureFlags;
import uk.co.dalsanor.learn2.FractionXProperty;
import uk.co.dalsanor.learn2.MarkingDialog;
import uk.co.dalsanor.learn2.TheoryQuestion;
import uk.co.dalsanor.learn2.TheoryQuestionFragment;
import uk.co.dalsanor.learn2.ViewBitmapCapture;

import logging.Logger;

public class PracticeNormalQuestionFragment extends TheoryQuestionFragment<PracticeQuestionPage<TheoryQuestion>> {



    /**
     * Stores the page key under "key" in the fragment arguments.
     */
    public static PracticeNormalQuestionFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        PracticeNormalQuestionFragment fragment = new PracticeNormalQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the answer dialog and sends its dismissal to onDialogDismissed.
     */
    private void listenForDialogDismiss() {
        MarkingDialog answerDialog = createAnswerDialog();
        answerDialog.setOnDismissListener(this::onDialogDismissed);
    }


    private void startSlide() {
        Logger.info("Starting sliding answers animation");
        slideAnimator.start();
    }

    /**
     * Built in slideAnswers and started by startSlide; it stays null if slideAnswers fails before
     * reaching it.
     */
    private ObjectAnimator slideAnimator;
    private ImageView slideView;
    private ViewGroup slideParent;

    /**
     * With auto explanations on and question text present, the answer dialog opens at once, or
     * after 500 ms when FeatureFlags.isEnabledByDefault is true. In that case the model's
     * tree-change notice waits for the dialog to close. Otherwise the model is notified straight
     * away.
     */
    private void showAnswerDialogIfNeeded(FragmentActivity activity) {
        if (AppPreferences.isAutoExplanations(activity)) {
            if (hasAnyText(page.getQuestion())) {

                Runnable showDialogRunnable = this::listenForDialogDismiss;

                if (!FeatureFlags.isEnabledByDefault()) {
                    showDialogRunnable.run();
                } else {
                    // The list, not slideParent, which is still null when the capture failed.
                    listView.postDelayed(showDialogRunnable, 500);
                }

                return;
            }
        }
        wizardModel.onPageTreeChanged();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        // Tells the model the tree changed and calls revealButton in enabled-by-default mode. It
        // then fades the hint button to 30% opacity and back over 1.5 s.
        wizardModel.onPageTreeChanged();

        if (FeatureFlags.isEnabledByDefault()) {
            revealButton();
        }
        //flash the hint button
        hintButton.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator flashAnim = ObjectAnimator.ofFloat(PracticeNormalQuestionFragment.this.hintButton, "alpha",
                        1, 0.3f, 1);
                flashAnim.setDuration(1500);
                flashAnim.start();
            }
        });

    }

    @Override
    protected boolean canShowHint() {
        return true;
    }

    public void startSlideWhenLaidOut() {
        // View question pages skip the slide. Otherwise the animation starts once, right before
        // the overlay's next draw, so it runs after the overlay has been laid out.
        if (!(page instanceof ViewQuestionPage)) {
            if (slideView != null) {
                OneShotPreDrawListener.add(slideView, this::startSlide);
            }
        }
    }

    /**
     * Captures the list into a bitmap and shows it in an ImageView added to the list's parent, so
     * the list underneath can be redrawn as marked while the snapshot moves away.
     */
    public void slideAnswers() {
        FragmentActivity activity = getActivity();
        ListView listView = this.listView;
        // Declared outside the try block so the catch block can recycle a bitmap that was captured
        // before a failure.
        Bitmap bitmap = null;
        try {

            bitmap = ViewBitmapCapture.capture(listView);
            if (slideView == null) {
                slideView = new ImageView(getActivity());
            }
            slideView.setImageBitmap(bitmap);
            slideView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            slideParent = (ViewGroup) listView.getParent();
            slideParent.addView(slideView);

            Logger.info("Added slide view");


            // Drives the overlay through FractionXProperty from 0 to -1.
            slideAnimator = ObjectAnimator.ofFloat(slideView, new FractionXProperty(), 0, -1f);
            slideAnimator.setInterpolator(new AccelerateInterpolator());
            slideAnimator.setDuration(0);

            final Bitmap oldBitmap = bitmap;
            slideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // When the slide starts, the fragment is unlocked and redrawn, so the marked
                    // list is already in place behind the moving snapshot.
                    PracticeNormalQuestionFragment.this.setLocked(false);
                    refreshUi();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // If the fragment was removed during the animation, the overlay is left alone
                    // and no dialog is shown.
                    if (!isAdded()) {
                        return;
                    }

                    slideParent.removeView(slideView);
                    slideView.setImageBitmap(null);
                    if (oldBitmap != null) {
                        oldBitmap.recycle();
                    }

                    showAnswerDialogIfNeeded(activity);
                }
            });

        } catch (Exception e) {
            // On any failure the hint button is shown and the flow still continues to the
            // explanation dialog. The overlay and bitmap are then cleaned up if they were created.
            Logger.error(e, "Problem animating answer list slide");
            hintButton.setVisibility(View.VISIBLE);
            showAnswerDialogIfNeeded(activity);
            if (slideView != null && slideParent != null) {
                slideParent.removeView(slideView);
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }


    @Override
    public void refreshPage() {
        // Steps run in order: lock, prepare, build the overlay and animator, notify submission,
        // then schedule the slide for the next draw.
        setLocked(true);
        prepareForMarking();
        slideAnswers();
        page.notifySubmitted();
        startSlideWhenLaidOut();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        slideView = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Runnable triggerAction = new Runnable(){
            @Override
            public void run() {
                triggerActivityAction();
            }
        };

        // Swiping left on the list triggers the activity's bar button action, through the same
        // path as the container swipe.
        SimpleOnSwipeTouchListener itemListener = new SimpleOnSwipeTouchListener(listView) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                triggerAction.run();
            }
        };

        registerTouchView(listView, itemListener);

        SimpleOnSwipeTouchListener touchListener = new SimpleOnSwipeTouchListener(questionContainer) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                triggerActivityAction();
            }
        };

        //interception listener so over the question container buttons get intercepted too
        registerTouchView(questionContainer, touchListener);
        ((OverlayFrameLayout) questionContainer).setShouldInterceptListener(touchListener);
    }
}
