package uk.co.dalsanor.imagitechlibrary.model;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OneShotPreDrawListener;

import com.prometric.odtt.R;

import uk.co.dalsanor.imagitechlibrary.widget.ToggleImageButton;
import uk.co.dalsanor.learn2.CaseStudyQuestion;
import uk.co.dalsanor.learn2.TheoryQuestion;

/**
 * A case study question where the content is rendered as text.
 */
public abstract class TextCaseStudyQuestionFragment<QuestionPage extends NormalQuestionPage<TheoryQuestion>>
        extends CaseStudyQuestionFragment<QuestionPage>
    implements View.OnClickListener, ToggleImageButton.OnCheckedChangeListener {

    private TextView caseStudyText;
    private ToggleImageButton expandButton;
    private Drawable fadeForeground;
    private FrameLayout caseStudyFade;
    private ViewGroup caseStudyContainer;
    private ObjectAnimator heightAnimator;

    /**
     * Animates and positions details of the case study text box.
     * @param state The new state to initialise the box to.
     * @param animate True if the box state has already been initialised, which fixes the box
     *                without animating it; false animates an expanded box in to place.
     */
    private void initCaseStudyBox(boolean state, boolean animate) {

        // Runs from a pre-draw listener, so the text view is measured at its full, unconstrained
        // size.
        int finalWidth = caseStudyText.getWidth();
        int finalHeight = caseStudyText.getHeight();

        // Height to show 2 lines of text without ellipsizing
        int collapsedHeight = (int) (2 * caseStudyText.getLineHeight()
                + caseStudyText.getPaint().getFontMetrics().descent
                + caseStudyText.getPaddingTop()
                + caseStudyText.getPaddingBottom());

        // Checked before the listener is attached, so restoring the state does not fire
        // onCheckedChanged.
        expandButton.setChecked(state);

        expandButton.setOnCheckedChangedListener(this);
        caseStudyContainer.setClickable(true);
        caseStudyContainer.setOnClickListener(this);

        // Shared by the toggle: start expands from collapsed to full height, reverse collapses
        // again.
        heightAnimator = ObjectAnimator.ofInt(caseStudyFade, new HeightProperty(), collapsedHeight, finalHeight);

        // Set positions and sizes for the case study. Don't animate if already done the first time
        if (!animate || !state) {
            // Initialise case study box to the collapsed height with no animation
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(finalWidth, collapsedHeight);
            caseStudyFade.setLayoutParams(params);
        }

        if (state) {
            // Expand the case study if previously expanded
            caseStudyFade.setForeground(null);

            if (!animate) {
                // A clone, so the start delay of this first-time expansion does not carry over to
                // the toggle's animator.
                ObjectAnimator objectAnimator = heightAnimator.clone();
                objectAnimator.setStartDelay(500);
                objectAnimator.setDuration(1000).start();
            }
        }

        // Stored in the page data so a recreated view skips the intro animation.
        if (!animate)
            questionPage.getData().putBoolean("initialised_case_study_box_state", true);
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.header_text_case_study_question;
    }

    @Override
    protected void updateContainerOffset() {
        // Intentionally empty
    }

    @Override
    public void onCheckedChanged(ToggleImageButton buttonView, boolean isChecked) {

        if (isChecked) {
            // Expanded text shows in full; collapsed text uses MARQUEE with the fade foreground
            // restored.
            caseStudyText.setEllipsize(null);
            caseStudyFade.setForeground(null);
            if (heightAnimator != null)
                heightAnimator.start();
        } else {
            caseStudyText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            caseStudyFade.setForeground(fadeForeground);
            if (heightAnimator != null)
                heightAnimator.reverse();
        }
    }

    @Override
    public void onClick(View v) {
        expandButton.toggle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_case_study_question, container, false);
        setupHeader(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Store the expanded state of the case study box in the page data; with no view the
        // state stored last stays.
        if (expandButton != null)
            questionPage.getData().putBoolean("expand_cs_text", expandButton.isChecked());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        caseStudyText = view.findViewById(R.id.case_study_text);
        expandButton = view.findViewById(R.id.button_cs_expand);
        caseStudyFade = view.findViewById(R.id.case_study_fade);
        // Kept to restore the fade when the box collapses.
        fadeForeground = caseStudyFade.getForeground();
        caseStudyContainer = view.findViewById(R.id.case_study_container);

        super.onViewCreated(view, savedInstanceState);

        NormalQuestionPage<TheoryQuestion> page = questionPage;
        // With no page, no listeners or text are set.
        if (page != null) {
            final CaseStudyQuestion caseStudy = getCaseStudyQuestion(page);

            boolean expandTextStartValue = page.getData().getBoolean("expand_cs_text", false);

            caseStudyContainer.setLongClickable(true);
            caseStudyContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press navigates with the case study question; returning true consumes
                    // the event.
                    callbacks.onQuestionAction(16384,
                            caseStudy);
                    return true;
                }
            });

            final boolean isInitialised = page.getData().getBoolean(
                    "initialised_case_study_box_state", false);

            // Deferred to just before the first draw, so sizes are measured; runs only once.
            OneShotPreDrawListener.add(caseStudyContainer, () -> initCaseStudyBox(expandTextStartValue, isInitialised));

            // Set before that first draw, so the measured height covers the whole text.
            caseStudyText.setText(caseStudy.getCaseStudy().getText());
        }
    }

    /**
     * Gets the title of a case study question. If the title is not null or empty, its title is used.
     * If it is empty, the title of the question's case study is returned.
     *
     * @param question The question providing the title.
     * @return The question's or underlying case study's title.
     */
    @Override
    public String getQuestionTitle(TheoryQuestion question) {
        String title = super.getQuestionTitle(question);
        if (TextUtils.isEmpty(title)) {
            // Assumes the question is a CaseStudyQuestion; any other type throws
            // ClassCastException.
            title = ((CaseStudyQuestion) question).getCaseStudy().getTitle();
        }
        return title;
    }
}
