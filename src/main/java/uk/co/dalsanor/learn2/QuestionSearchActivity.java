/*
 * Question search screen. Typed text and two filter switches are sent to a
 * QuestionSearchPresenter, which is created in onStart and disposed in onStop. The presenter
 * reports back through the QuestionSearchView methods, which show the results list or a
 * placeholder message and record a search state. The last results and that state go into the
 * saved-instance bundle, so a recreated screen shows the results again. Opening or closing the
 * filter panel runs a layout transition that also rotates the arrow button. The start button's
 * path ends in showSuggestions, which opens the question screen with the given ids.
 */
package uk.co.dalsanor.learn2;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsLogger;

import apprentice.ActivityAttachment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.prometric.odtt.R;

import java.util.ArrayList;

public class QuestionSearchActivity extends AppCompatActivity implements QuestionSearchView {

    /**
     * Search state codes saved with the results; only SEARCH_STATE_RESULTS causes saved results to
     * be shown again.
     */
    private static final int SEARCH_STATE_EMPTY = 0;
    private static final int SEARCH_STATE_NO_RESULTS = 1;
    private static final int SEARCH_STATE_TOO_MANY_RESULTS = 2;
    private static final int SEARCH_STATE_RESULTS = 3;

    @BindView(R.id.search_data)
    EditText searchField;
    @BindView(android.R.id.list)
    RecyclerView list;
    @BindView(android.R.id.empty)
    TextView placeholderText;
    @BindView(R.id.search_filter_panel)
    View filterPanel;
    @BindView(R.id.search_include_case_studies)
    Switch includeCaseStudies;
    @BindView(R.id.search_include_answers)
    Switch includeAnswers;
    @BindView(R.id.top_panel_container)
    ViewGroup topPanelContainer;
    @BindView(R.id.question_search_root)
    ViewGroup questionSearchRoot;
    @BindView(R.id.button_toggle_search_filter)
    ImageButton toggleSearchButton;
    @BindView(R.id.case_study_filters)
    View caseStudyFilterViews;
    @BindView(R.id.button_question_search_test)
    Button startTestButton;
    /**
     * Filled by questionSearchInjector.inject in onCreate; resultsAdapter must be set before the
     * list is given its adapter.
     */
    public QuestionSearcher searchRepository;
    public TheoryContentSource resultStore;
    public QuestionListAdapterBase resultsAdapter;
    /**
     * The results currently on screen; saved and restored as a parcelable list.
     */
    private ArrayList<TheoryQuestion> searchResults;
    private int searchState;
    private boolean restoredFromState;
    public QuestionSearchPresenter searchPresenter;
    private ActivityAttachment attachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LearnApplicationBase appComponent = (LearnApplicationBase) getApplication();
        // Injection comes before setContentView and binding, because resultsAdapter is used right
        // after the views are bound.
        appComponent.questionSearchInjector.inject(this);
        setContentView(R.layout.activity_question_search);
        ButterKnife.bind(this);

        list.setAdapter(resultsAdapter);
        // The 1 selects vertical orientation, giving one divider between rows.
        list.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, 1));

        // The root must have a LayoutTransition, for example animateLayoutChanges in the layout;
        // otherwise this is null and the next line throws.
        LayoutTransition layoutTransition = questionSearchRoot.getLayoutTransition();
        // CHANGING is off by default; enabling it animates the top panel container's resize when
        // the filter panel appears or disappears.
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.addTransitionListener(
                new LayoutTransition.TransitionListener() {
                    @Override
                    public void startTransition(
                            LayoutTransition transition,
                            ViewGroup container,
                            View view,
                            int transitionType) {

                        // Animate the arrow icon as well
                        if (transitionType == LayoutTransition.CHANGING &&
                                container.getId() == R.id.question_search_root &&
                                view.getId() == R.id.top_panel_container) {

                            // The listener runs after the panel's visibility has changed, so
                            // visible means it just opened: the arrow rotates 0 to 180, or
                            // reverses from 180 to 0 on close, over the transition's own duration.
                            boolean isPanelVisible = (filterPanel.getVisibility() == View.VISIBLE);
                            long duration = transition.getAnimator(transitionType).getDuration();
                            ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(toggleSearchButton, View.ROTATION, 0, 180);
                            iconAnimator.setDuration(duration);

                            if (isPanelVisible) {
                                iconAnimator.setupStartValues();
                                iconAnimator.start();
                            } else {
                                iconAnimator.setupEndValues();
                                iconAnimator.reverse();
                            }
                        }
                    }

                    @Override
                    public void endTransition(
                            LayoutTransition transition,
                            ViewGroup container,
                            View view,
                            int transitionType) {
                    }
                });

        // Restored here so onStart, which runs next, can decide whether to show saved results.
        restoredFromState = (savedInstanceState != null);
        if (restoredFromState) {
            searchState = savedInstanceState.getInt("state");
            searchResults = savedInstanceState.getParcelableArrayList("results_list");
        }

        // Without animation, the arrow is set to match the panel's current state, 180 when it is
        // open.
        boolean isFilterPanelVisible = filterPanel.getVisibility() == View.VISIBLE;
        if (isFilterPanelVisible) {
            toggleSearchButton.setRotation(180);
        } else {
            toggleSearchButton.setRotation(0);
        }
        // Case study filters are hidden every time the screen is created.
        caseStudyFilterViews.setVisibility(View.GONE);
    }

    @OnEditorAction(R.id.search_data)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The key event is only checked when the action is not IME_ACTION_SEARCH; other editor
        // actions (done, next) come with none. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // The search runs with the current switch states.
            runSearchFromView(v);
            return true;
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onStart, so saved results are shown again here even if onStart already
        // showed them; as in onStart, only when they were on screen.
        ArrayList searchResults = savedInstanceState.getParcelableArrayList("results_list");
        this.searchResults = searchResults;
        // Results come back only if they were on screen when saved; other states leave the
        // placeholder that onStart set up.
        if (savedInstanceState.getInt("state") == SEARCH_STATE_RESULTS && searchResults != null) {
            showQuestions(searchResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // TheoryQuestion must be Parcelable for this; a null list is stored as null and restored
        // as null.
        outState.putParcelableArrayList("results_list", searchResults);
        outState.putInt("state", searchState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new presenter on every start, since onStop disposes the previous one.
        searchPresenter = new QuestionSearchPresenter(this, searchRepository);
        if (searchState == SEARCH_STATE_RESULTS && searchResults != null) {
            showQuestions(searchResults);
        } else {
            // With nothing to restore, the presenter is asked to reset the screen.
            searchPresenter.clearSearch();
        }

        // The application's event logger is released while this screen is started, attached to
        // this activity in onStop, and detached on any user interaction.
        attachment = ((LearnApplicationBase) getApplication()).getEventLogger();
        attachment.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        searchPresenter.dispose();
        attachment.attach(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // attachment is assigned in onStart, which comes before user interaction reaches the
        // activity.
        attachment.detach();
    }

    @Override
    public void showLoading() {
        // Loading shows the empty-search placeholder and records SEARCH_STATE_EMPTY, so nothing is
        // shown again after recreation.
        setSearchState(SEARCH_STATE_EMPTY);
        showPlaceholder(R.string.search_empty);
    }

    @Override
    public void hideLoading() {
        // Only hides the keyboard; the placeholder stays until a result callback replaces it.
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void showEmpty() {
        setSearchState(SEARCH_STATE_NO_RESULTS);
        showPlaceholder(R.string.search_no_results);
    }

    @Override
    public void showQuestions(ArrayList<TheoryQuestion> theoryQuestions) {
        // Recording SEARCH_STATE_RESULTS is what lets onStart and onRestoreInstanceState show
        // these results again.
        setSearchState(SEARCH_STATE_RESULTS);
        list.setVisibility(View.VISIBLE);
        searchResults = theoryQuestions;
        // The adapter replaces its data and its id list and refreshes every row.
        resultsAdapter.setQuestions(theoryQuestions);
        placeholderText.setVisibility(View.GONE);
        startTestButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        // Errors are shown with the too-many-results message and state.
        setSearchState(SEARCH_STATE_TOO_MANY_RESULTS);
        showPlaceholder(R.string.search_too_many);
    }

    private void setSearchState(int state) {
        searchState = state;
    }

    @Override
    public void showSuggestions(ArrayList<String> suggestions) {
        AnalyticsLogger.logEvent(QuestionSearchActivity.this, "question_search_test", "question_search");
        // Logs the analytics event first, then opens the question screen for the given ids.
        startActivity(QuestionActivity.QuestionActivityIntents.searchIntent(QuestionSearchActivity.this, suggestions));
    }

    /**
     * This calls searchAndShow, unlike the keyboard action and switch changes, which go through
     * doSearch via runSearchFromView.
     */
    @OnClick(R.id.button_question_search_test)
    public void performSearch(Button v) {
        String searchTerm = searchField.getText().toString();
        boolean includeCaseStudies = this.includeCaseStudies.isChecked();
        boolean includeAnswers = this.includeAnswers.isChecked();
        searchPresenter.searchAndShow(searchTerm, includeCaseStudies, includeAnswers);
    }

    /**
     * Any switch change reruns the search with the current text and both switch states.
     */
    @OnCheckedChanged({R.id.search_include_case_studies, R.id.search_include_answers})
    public void filterChanged() {
        runSearchFromView(searchField);
    }

    @OnClick(R.id.button_toggle_search_filter)
    public void toggleFilter(View v) {
        boolean isPanelVisible = (filterPanel.getVisibility() == View.VISIBLE);
        // The visibility change triggers the root's layout transition, whose listener in onCreate
        // rotates the arrow.
        filterPanel.setVisibility((isPanelVisible ? View.GONE : View.VISIBLE));
    }

    /**
     * A placeholder hides both the list and the start button, so the button is shown only with
     * results.
     */
    private void showPlaceholder(int messageId) {
        list.setVisibility(View.GONE);
        startTestButton.setVisibility(View.GONE);
        placeholderText.setVisibility(View.VISIBLE);
        placeholderText.setText(messageId);
    }

    private void runSearchFromView(TextView v) {
        // Reads the text of the view passed in; filterChanged passes searchField.
        String searchTerm = v.getText().toString();
        boolean includeCaseStudies = this.includeCaseStudies.isChecked();
        boolean includeAnswers = this.includeAnswers.isChecked();
        searchPresenter.doSearch(searchTerm, includeCaseStudies, includeAnswers);
    }

}
