/*
 * Displays a session's overall score on a dial and a list of per-category scores, using the wizard
 * model supplied by the host activity. The activity is cast when the fragment is attached. Once
 * the view exists, the fragment registers as a model listener and calls onPageTreeChanged.
 * updateResults computes the dial's target level, sets the labels, animates, and refills the list
 * the adapter shows. The instance is retained, so the played flag, the target level and the scores
 * outlive view recreation.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.quiz.ModelProvider;
import app.quiz.QuestionBase;

import app.wizard.PageList;
import app.wizard.WizardModel;
import app.wizard.WizardModelListener;

import com.prometric.odtt.R;

import adapters.BaseListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import uk.co.dalsanor.learn2.CategoryScoreAdapter;
import uk.co.dalsanor.learn2.DialView;
import uk.co.dalsanor.mathete.model.CategoryScore;
import uk.co.dalsanor.mathete.model.Session;

import logging.Logger;

/**
 * Shows the score from a session as a {@link uk.co.dalsanor.learn2.DialView} animation, and a
 * list of category scores.
 */
public abstract class ResultsOverviewFragment extends ListFragment implements WizardModelListener<QuestionBase> {

    /**
     * Tracks whether the progress animation has played.
     */
    private boolean animationPlayed;

    /**
     * Set in onAttach and cleared in onDetach; onViewCreated reads the model through it, so it
     * needs the fragment attached.
     */
    protected ModelProvider<WizardModel<QuestionBase, PageList<QuestionBase>>> callbacks;

    private DialView overallProgress;
    private Drawable progressDrawable;
    private TextView scoreText;
    private TextView secondaryScoreText;
    private BaseListAdapter<?> adapter;

    /**
     * Passed to the adapter in onViewCreated; updateResults edits this same list in place rather
     * than replacing it.
     */
    private List<CategoryScore> categoryScores = new ArrayList<>();

    protected WizardModel<QuestionBase, PageList<QuestionBase>> model;
    /**
     * Levels on the drawable's 0 to 10000 scale; progressTo also lets a recreated view show the
     * final level without animating.
     */
    private int progressFrom;
    private int progressTo;

    /**
     * Plays the animation from {@link ResultsOverviewFragment#progressFrom} to {@link #progressTo}.
     * This is virtual, and may be overridden by subclasses.
     */
    public void animateProgress() {
        // With no dial or no progress layer nothing plays and animationPlayed stays false.
        if (progressDrawable == null) return;

        // Animate the circle progress
        final ValueAnimator progressAnimator = ValueAnimator.ofInt(progressFrom, progressTo);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                progressDrawable.setLevel(value);
            }
        });
        progressAnimator.setDuration(2000);
        progressAnimator.start();
        // Set when the animation starts, not when it ends, so a visibility change or view
        // recreation won't start it again.
        animationPlayed = true;
    }

    /**
     * Shows the results a page carries; subclasses read the page's data.
     */
    public void showPage(QuestionBase page) {
    }

    @Override
    public void onPageDataChanged(QuestionBase page) {
        showPage(page);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // An activity that isn't a ModelProvider fails here with a message naming the
            // interface, instead of later in onViewCreated.
            callbacks = (ModelProvider<WizardModel<QuestionBase, PageList<QuestionBase>>>) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + ModelProvider.class.getName());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps animationPlayed, progressTo and categoryScores across configuration changes, which
        // the replay check in onViewCreated depends on.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        if (model != null)
            model.removeListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        overallProgress = view.findViewById(R.id.results_overall_progress);
        scoreText = view.findViewById(R.id.results_overall_score);
        secondaryScoreText = view.findViewById(R.id.results_overall_score_secondary);

        if (overallProgress != null) {
            // The dial's drawable must be a LayerDrawable with an android.R.id.progress layer.
            // Looked up before anything below can call animateProgress.
            LayerDrawable drawable = (LayerDrawable) overallProgress.getDrawable();
            progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress);
        }

        super.onViewCreated(view, savedInstanceState);

        model = callbacks.getModel();
        model.addListener(this);
        // Calls the listener callback once right after registering, so state already in the model
        // is handled without waiting for a change.
        onPageTreeChanged();

        if (overallProgress != null) {
            if (!animationPlayed) {
                animateProgress();
            } else {
                // A retained instance that already played sets the final level at once instead of
                // animating again.
                overallProgress.getDrawable().setLevel(progressTo);
            }
        }

        adapter = new CategoryScoreAdapter(getActivity(), R.layout.list_item_category_score,
                R.id.category_score, categoryScores);
        setListAdapter(adapter);
    }

    /**
     * Updates the details of the overall score and categories.
     *
     * @param results The results to show.
     */
    public void updateResults(Collection<CategoryScore> results, Session session) {
        if (!isAdded()) return;

        int total = session.getTotalQuestions();
        int correct = session.getCorrectQuestions();

        // The percentage is truncated to a whole number, then scaled to a level: 3 of 4 correct
        // gives 75 and progressTo 7500.
        int percentage = (int) (correct * 100f / total);

        progressFrom = 0;
        progressTo = (int) ((percentage / 100f) * 10000f);

        if (overallProgress != null) {
            Context context = getActivity();
            if (context != null) {
                String label = context.getString(R.string.percentage, percentage);
                overallProgress.setText(label);
            }
        } else if (scoreText != null) {
            scoreText.setText(String.format(Locale.US, "%d", correct));
            secondaryScoreText.setText(String.format(Locale.US, " / %d", total));
        }

        // Starts again from 0 on every update, even if the dial animated before.
        animateProgress();

        // Refilled in place so the list the adapter was given sees the new scores.
        categoryScores.clear();
        categoryScores.addAll(results);

        if (adapter != null) {
            Logger.log("updating results list");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Plays the dial the first time the fragment becomes visible after its view exists, if it
        // has not played yet.
        if (isVisibleToUser)
            if (!animationPlayed && overallProgress != null) {
            animateProgress();
        }
    }

}
