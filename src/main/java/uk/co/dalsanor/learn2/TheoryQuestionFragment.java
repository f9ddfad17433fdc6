/*
 * Question page fragment for theory questions. It builds the marking and hint dialogs and drives
 * hintButton, which acts as the hint button before marking and as the explanation button after.
 * refreshUi decides whether the button shows and which label it gets, and applies that on the main
 * thread. FeatureFlags.isEnabledByDefault switches several behaviours together: the dialog class,
 * the dialog title, whether a hidden button is GONE or INVISIBLE, and whether a pending reveal
 * animates. pendingReveal is a one-shot flag that the next updateButtonState showing the button
 * consumes.
 */
package uk.co.dalsanor.learn2;

import android.animation.ObjectAnimator;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prometric.odtt.R;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.dalsanor.imagitechlibrary.model.HeightProperty;
import uk.co.dalsanor.imagitechlibrary.model.HintDialogFragment;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionFragment;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.ViewQuestionPage;

public abstract class TheoryQuestionFragment<QuestionPage extends NormalQuestionPage<TheoryQuestion>> extends NormalQuestionFragment<QuestionPage> {

    protected AtomicBoolean pendingReveal = new AtomicBoolean(false);

    private MarkingDialog createMarkingDialog(String title, String text, String source, String links, TheoryQuestion question) {
        if (FeatureFlags.isEnabledByDefault()) {
            return VerdictDialogFragment.newInstance(links, title, text, source, question);
        }
        else {
            return MarkingDialog.newInstance(links, title, text, source);
        }
    }

    /**
     * Returns true when any of link, answer or explanation is non-empty; TextUtils.isEmpty treats
     * null and "" the same way.
     */
    protected static boolean hasAnyText(TheoryQuestion question) {
        return !TextUtils.isEmpty(question.getLink()) ||
                (!TextUtils.isEmpty(question.getAnswer()) || !TextUtils.isEmpty(question.getExplanation()));
    }

    private void animateViewHeight() {
        // Grows the button from height 0 to its measured height, which is why revealButton waits
        // for layout before calling this.
        ObjectAnimator anim = ObjectAnimator.ofInt(hintButton, new HeightProperty(), 0, hintButton.getMeasuredHeight());
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    private void applyButtonStateDeferred(boolean vis, boolean isExpl) {
        updateButtonState(vis, isExpl);
    }

    @Override
    protected MarkingDialog createAnswerDialog() {
        QuestionPage qPage = page;

        TheoryQuestion question = qPage.getQuestion();

        boolean isCorrect = qPage.isCorrect();

        qPage.setCorrect(isCorrect);

        // The title Correct or Wrong is used only for non-review pages with the flag off; review
        // pages and the flag-on path use the title Explanation.
        boolean isNormal = !(qPage instanceof ViewQuestionPage) && !FeatureFlags.isEnabledByDefault();
        String title = isNormal ? (isCorrect? "Correct" : "Wrong") : "Explanation";
        StringBuilder bodyText = new StringBuilder();
        StringBuilder sourceText = new StringBuilder();

        String explanationText = question.getExplanation();
        String answerText = question.getAnswer();

        // The explanation goes into the body with a trailing newline and the answer goes into the
        // source text; either one may end up empty.
        if (!TextUtils.isEmpty(explanationText)) {
            bodyText.append(explanationText);
            bodyText.append("\n");
        }
        if (!TextUtils.isEmpty(answerText)) {
            sourceText.append(answerText);
        }

        String link = question.getLink();

        String bodyTextString = bodyText.toString();
        String sourceTextString = sourceText.toString();

        FragmentActivity activity = getActivity();
        // The host must be a QuestionActivity or this cast throws ClassCastException; a detached
        // fragment skips the refresh.
        if (activity != null) {
            ((QuestionActivity)activity).refreshCurrentQuestion();
        }

        String assetLink = AssetLinks.buildAssetLinksFromResource(requireContext(), link, R.string.docs_asset_url);

        MarkingDialog markingDialog = createMarkingDialog(title, bodyTextString, sourceTextString, assetLink, question);

        // The dialog is shown only while the fragment is added, but it is returned in either case.
        if (isAdded()) {
            markingDialog.show(getParentFragmentManager(), "marking_dialog");
        }

        return markingDialog;
    }

    @Override
    protected HintDialogFragment createHintDialog() {
        QuestionPage qPage = page;

        TheoryQuestion question = qPage.getQuestion();

        String linkUrls = question.getLink();

        String links = AssetLinks.buildAssetLinksFromResource(requireContext(), linkUrls, R.string.docs_asset_url);

        HintDialogFragment hintDialog = HintDialogFragment.newInstance(question.getHint(), links);
        FragmentManager supportFragmentManager = getParentFragmentManager();
        hintDialog.show(supportFragmentManager, "dialog_hint");

        return hintDialog;
    }

    @Override
    protected void refreshUi() {
        timber.log.Timber.d("updateUi() called");

        if (isLocked()) {
            timber.log.Timber.d("Skip update list as marked");
            return;
        }

        timber.log.Timber.d("Updating list as marked");

        super.refreshUi();

        QuestionPage qPage = page;

        TheoryQuestion question = qPage.getQuestion();
        String hintText = question.getHint();

        boolean isMarked = qPage.isMarked();

        // Before marking, the button shows when hint text exists and canShowHint allows it. After
        // marking, it shows the explanation if hasAnyText is true; for example, a marked question
        // with only a link gives show and isExpl both true.
        boolean canShow = !isMarked && !TextUtils.isEmpty(hintText);
        boolean canShowHint = canShow && canShowHint();

        final boolean isExpl = isMarked && hasAnyText(question);
        final boolean show = canShowHint || isExpl;

        // Off the main thread, the update is posted to hintButton so that the views are changed
        // only on the UI thread.
        if(Looper.getMainLooper() != Looper.myLooper()) {
            hintButton.post(() -> applyButtonStateDeferred(show, isExpl));
        }
        else {
            updateButtonState(show, isExpl);
        }
    }

    protected void revealButton() {
        ViewAnimationHelper.runAfterLayout(hintButton, this::animateViewHeight);
    }

    protected void markPendingReveal() {
        pendingReveal.set(true);
    }

    protected void updateButtonState(boolean show, boolean isExplanation) {
        int hiddenVisibility = FeatureFlags.isEnabledByDefault() ? View.GONE : View.INVISIBLE;

        if (!show) {
            hintButton.setVisibility(hiddenVisibility);
        }
        else {
            // getAndSet clears the flag every time the button is shown, so a pending reveal is
            // used at most once.
            boolean pending = pendingReveal.getAndSet(false);
            boolean doReveal = FeatureFlags.isEnabledByDefault() && pending;
            // With auto explanations on, a pending button keeps its current visibility. Otherwise
            // it becomes visible, and it is animated first only when the flag is on and a reveal
            // was pending.
            if (doReveal && !AppPreferences.isAutoExplanations(getContext())) {
                revealButton();
                hintButton.setVisibility(View.VISIBLE);
            }
            if(!pending || !AppPreferences.isAutoExplanations(getContext()))
                hintButton.setVisibility(View.VISIBLE);
        }

        if (show) {
            // The label is set only when the button shows, so a hidden button keeps its last
            // label.
            hintButton.setText(isExplanation ? R.string.button_question_explanation_label : R.string.button_question_hint_label);
        }
    }
}
