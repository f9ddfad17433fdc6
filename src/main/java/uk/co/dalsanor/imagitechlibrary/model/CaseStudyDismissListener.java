/*
 * Refreshes a case study fragment's wizard once its explanation dialog closes, then blinks that
 * fragment's hint button. The blink is posted to the button, so it runs on the UI thread after the
 * dismissal has been handled.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;

class CaseStudyDismissListener implements DialogInterface.OnDismissListener {
    /**
     * This must be set before the dialog can be dismissed, because onDismiss uses it without a
     * null check.
     */
    PracticeTextCaseStudyQuestionFragment fragment;

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.wizardModel.onPageTreeChanged();
        fragment.hintButton.post(new Runnable() {
            @Override
            public void run() {
                // Alpha goes from 1 to 0.3 and back to 1 in one 1500 ms pass.
                ObjectAnimator blinkAnimation = ObjectAnimator
                    .ofFloat(fragment.hintButton, "alpha", new float[]{1f, 0.3f, 1f});
                blinkAnimation.setDuration(1500);
                blinkAnimation.start();
            }
        });
    }
}
