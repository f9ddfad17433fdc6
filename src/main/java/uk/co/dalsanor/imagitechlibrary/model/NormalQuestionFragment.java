/*
 * Shows a theory question as a list of answers under a question header and keeps it in step with
 * the shared wizard model that the hosting activity provides. onAttach takes the model provider
 * from the activity. onViewCreated then fetches the model, registers as its listener, attaches
 * itself to the page, builds the shake helper and the double-tap flag gesture, and calls
 * refreshUi. refreshUi brings the answer selection, swipe listeners, question id, flag indicator
 * and results button in line with the page. Model callbacks for this page lead back into
 * refreshUi, and onDetach stops listening. Subclasses decide whether hints are allowed and create
 * the hint and answer dialogs.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;

import com.prometric.odtt.R;

import app.quiz.ModelProvider;
import app.quiz.QuestionBase;
import app.wizard.WizardModelListener;

import images.ImageNameResolver;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.imagitechlibrary.SimpleOnSwipeTouchListener;
import uk.co.dalsanor.learn2.AnswerListAdapter;
import uk.co.dalsanor.learn2.LearnApplicationBase;
import uk.co.dalsanor.learn2.MarkingDialog;
import uk.co.dalsanor.learn2.MyApplication;
import uk.co.dalsanor.learn2.QuestionActivity;
import uk.co.dalsanor.learn2.TheoryQuestion;
import uk.co.dalsanor.learn2.FeatureFlags;

import app.quiz2.QuestionImageDialog;

import logging.Logger;

/**
 * Base for single-question screens whose page type is a NormalQuestionPage of TheoryQuestion; also
 * listens to list scrolling and to wizard model changes.
 */
public abstract class NormalQuestionFragment<QuestionPage extends NormalQuestionPage<TheoryQuestion>> extends AVoiceoverQuestionFragment<TheoryQuestion, QuestionBase, QuestionPage>
        implements AbsListView.OnScrollListener, WizardModelListener<QuestionBase> {


    @Override
    public String getImageUrl(String url)
    {
        Context context = requireContext();
        if (FeatureFlags.isCpcRestricted(context))
        {
            String resolvedFileName = ImageNameResolver.resolveImageName(url, context);
            return "file:///android_asset/images/cpc/" + resolvedFileName;
        }

        if (FeatureFlags.isTestingMode())
        {
            String resolvedFileName = ImageNameResolver.resolveImageName(url, context);
            return "file:///android_asset/images/lgvpcv/" + resolvedFileName;
        }

        return super.getImageUrl(url);
    }

    private static final String TAG_IMAGE_ANSWERABLE = "image_answerable";
    public ImageView flagIndicator;
    protected ViewGroup headerView;
    protected TextView hintButton;
    protected TextView resultsButton;
    protected View questionContainer;
    private TextView questionIdLabel;
    /**
     * Read and written only through the synchronized accessors below; the practice subclass sets
     * it while a submission starts and clears it when the slide animation begins.
     */
    private boolean locked;
    private QuestionShakeHelper shakeHelper;
    /**
     * The hosting activity, cast in onAttach and dropped in onDetach.
     */
    private ModelProvider<QuestionWizardModel> modelProvider;
    /**
     * Fetched in onViewCreated, where this fragment also registers as a listener; onDetach removes
     * the listener again.
     */
    protected QuestionWizardModel wizardModel;

    /**
     * Whether the UI is showing for a tablet layout in landscape mode (2 columns)
     */
    protected boolean tabletLandscape;
    /**
     * Views given swipe listeners through registerTouchView. The list is created lazily, so it
     * stays null when no view was registered; refreshUi checks for that.
     */
    private ArrayList<View> touchViews;

    /**
     * The results button shows only once every page in the wizard is marked. refreshUi posts this
     * call, so it runs from the button's message queue.
     */
    private void updateResultsButton() {
        if (wizardModel.isAllMarked()) {
            Logger.info("updateUi(): show results button");
            resultsButton.setVisibility(View.VISIBLE);
        } else {
            Logger.info("updateUi(): hide results button");
            resultsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Updates layout variables from the current screen configuration
     */
    protected void updateTabletLayout() {
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        // Any device whose smallest width is at least 600dp counts as a tablet. A 600dp device in
        // landscape sets tabletLandscape to true; the same device in portrait sets it to false.
        boolean tablet = configuration.smallestScreenWidthDp >= 600;
        tabletLandscape = tablet && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public int getHeaderLayoutRes() {
        return R.layout.header_normal_question;
    }

    /**
     * Synchronized together with setLocked, so a thread reading the flag sees the latest value
     * written.
     */
    public synchronized boolean isLocked() {
        return this.locked;
    }

    public synchronized void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Only GONE counts as hidden; INVISIBLE still counts as visible. When this returns false,
     * onScroll stops moving the container.
     */
    protected boolean isContainerVisible() {
        return contentContainer.getVisibility() != View.GONE;
    }

    /**
     * Shakes the question views to show that an answer must be selected first.
     */
    public void shakeAnswers() {
        shakeHelper.shake();
    }

    @Override
    public void onPageDataChanged(QuestionBase page) {
        // Changes to other pages of the wizard are ignored; only this fragment's own page triggers
        // a redraw.
        if (page.equals(this.page)) {
            refreshUi();
        }
    }

    @Override
    public void onPageTreeChanged() {
        // Any change to the page tree is handled as a change to this page.
        onPageDataChanged(page);
    }

    /**
     * Tells the page it was submitted and then redraws from its state. The practice subclass
     * replaces this with an animated flow.
     */
    public void refreshPage() {
        this.page.notifySubmitted();
        refreshUi();
    }

    protected void refreshUi() {
        // Model callbacks and posted runnables can arrive after the fragment has been removed, so
        // this returns early while the fragment is not added.
        if (!isAdded())
            return;

        // Once the page is marked, answer selection is switched off and the correct answers are
        // shown. Before marking it is the other way round.
        boolean marked = this.page.isMarked();
        answerAdapter.setSelectionEnabled(!marked);
        answerAdapter.setShowCorrectAnswers(marked);
        // After marking, every registered view loses its swipe listener, and an OverlayFrameLayout
        // also loses its intercept listener, so swipes stop triggering the activity action.
        if (marked && touchViews != null) {
            for (View v : touchViews) {
                v.setOnTouchListener(null);

                if (v instanceof OverlayFrameLayout) {
                    ((OverlayFrameLayout) v).setShouldInterceptListener(null);
                }
            }
        }

        answerAdapter.notifyDataSetChanged();
        Bundle data = this.page.getData();
        // The question id label is filled only when the page data sets show_question_id to true;
        // otherwise the label is left as laid out.
        boolean showQuestionId = data.getBoolean("show_question_id", false);
        if (showQuestionId) {
            questionIdLabel.setText(page.getQuestion().questionId);
        }
        if (this.resultsButton != null) {
            this.resultsButton.post(this::updateResultsButton);

        }
        // The flag indicator follows the page's flag; GONE removes it from layout instead of only
        // hiding it.
        if (flagIndicator != null) {
            int visibility = this.page.isFlagged() ? View.VISIBLE : View.GONE;
            flagIndicator.setVisibility(visibility);
        }
    }

    protected abstract boolean canShowHint();

    protected abstract HintDialogFragment createHintDialog();

    protected abstract MarkingDialog createAnswerDialog();

    /**
     * On a marked page, a tap is undone by rewriting the checked states from the saved
     * selected_answers array, and the tap never reaches the superclass.
     */
    @Override
    public void onItemClick(ListView l, View v, int position, long id) {

        //ignore answer taps if the question is marked
        if (this.page.isMarked()){
            boolean[] data = page.getData().getBooleanArray("selected_answers");

            //put back the user's saved answers
            if (data != null && data.length > 0){
                // List positions are shifted by the number of header rows, since the header is a
                // list row outside tablet landscape. With one header and a saved array of [false,
                // true], position 1 is unchecked and position 2 is checked.
                int offset =  listView.getHeaderViewsCount();
                for (int i=0;i<data.length;++i){
                    listView.setItemChecked(i+offset, data[i]);
                }
            } else {
                //clear everything
                int offset =  listView.getHeaderViewsCount();
                // With no saved array, or an empty one, every answer row is unchecked.
                for (int i=0;i< page.getQuestion().getAnswerCount();++i){
                    listView.setItemChecked(offset+i, false);
                }
            }

            return;
        }
        super.onItemClick(l, v, position, id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 is handled here. It reloads the saved selection
        // into the adapter and into the list's checked states, offset by the header rows, and then
        // applies the page changes.
        if (requestCode == 1) {
            if (resultCode == 1) {
                boolean[] selectedAnswers = page.getData().getBooleanArray("selected_answers");
                if (selectedAnswers != null) {
                    this.answerAdapter.setSelectedAnswers(selectedAnswers);
                    int offset = listView.getHeaderViewsCount();
                    for (int i = 0; i < selectedAnswers.length; ++i) {
                        listView.setItemChecked(offset + i, selectedAnswers[i]);
                    }
                    this.answerAdapter.notifyDataSetChanged();

                }
                this.page.applyChanges();
            }
        }
    }

    @Override
    protected void showMaxAnswersWarning() {
        Toast.makeText(getActivity(), "Sorry, can't select more answers. Deselect one first.", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showImageAnswer(String imageUrl) {
        // Opens the answerable image dialog for this page, identified by its key, under the
        // image_answerable tag.
        final QuestionImageDialog answerableImageDialog = QuestionImageDialog.newInstance(this, this.page.getKey());
        answerableImageDialog.show(getFragmentManager(), TAG_IMAGE_ANSWERABLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clearer ClassCastException if the host is not a
            // ModelProvider; onViewCreated relies on this field being set.
            this.modelProvider = (ModelProvider<QuestionWizardModel>) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + ModelProvider.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        updateTabletLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_normal_question, container, false);
        setupHeader(rootView);
        return rootView;
    }


    /**
     * Outside tablet landscape, the header layout is inflated and added as a non-selectable list
     * header, which shifts every answer's list position by one. In tablet landscape, the header is
     * the question_header view already in the layout. This runs from onCreateView, so it
     * recomputes the layout flags itself.
     */
    protected void setupHeader(View rootView){
       //determine whether to show the header inside the list view
        updateTabletLayout();

        if (!tabletLandscape) {
            headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(getHeaderLayoutRes(), null, false);
            if (headerView != null) {
                ListView listView = rootView.findViewById(android.R.id.list);
                listView.addHeaderView(headerView, null, false);
            }

        } else {
            headerView = rootView.findViewById(R.id.question_header);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports this fragment to the application's tracker when it is destroyed.
        LearnApplicationBase.getTracker((MyApplication) getActivity().getApplication()).track(this);
    }

    @Override
    public void onDetach() {
        // Undoes onAttach and onViewCreated by dropping the activity and leaving the wizard
        // model's listener list.
        super.onDetach();
        modelProvider = null;
        wizardModel.removeListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The container moves only while it is not GONE, the list has rows on screen, and the
        // first row is still at the top. After the first row scrolls away, the last offset stays
        // in place.
        if (!isContainerVisible()) {
            return;
        }

        if (visibleItemCount == 0) {
            return;
        }

        if (firstVisibleItem != 0) {
            return;
        }

        updateContainerOffset();

    }

    // moves the content container at half the scroll speed of the list
    protected void updateContainerOffset() {
        // Safe to read child 0 here because onScroll only calls this when at least one item is
        // visible.
        View childAtTop = listView.getChildAt(0);
        int topItemTop = childAtTop.getTop();

        // For example, a first row whose top is at -80 px gives a translationY of +40 px, and a
        // top of 0 resets the offset to zero.
        float translationY = -topItemTop / 2f;

        contentContainer.setTranslationY(translationY);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }


    @Override
    protected AnswerListAdapter createAdapter(FragmentActivity activity, int layout, List<Pair<String, String>> choices) {
        return new AnswerListAdapter(activity, layout, choices);
    }

    /**
     * Order matters: the model must be fetched and the page must know this fragment before the
     * shake helper is built and refreshUi runs, because refreshUi reads the model for the results
     * button.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.questionContainer = view.findViewById(R.id.question_container);
        this.flagIndicator = view.findViewById(R.id.question_flag_indicator);
        this.questionIdLabel = view.findViewById(R.id.question_id_label);
        this.resultsButton = view.findViewById(R.id.button_results);

        this.hintButton = view.findViewById(R.id.button_hint);
        super.onViewCreated(view, savedInstanceState);

        // modelProvider is set in onAttach, which runs before this.
        this.wizardModel = modelProvider.getModel();
        this.wizardModel.addListener(this);
        page.attachFragment(this);

        updateTabletLayout();
        // The shake helper gets the header, the list, the side panel and the current two-column
        // flag, so it knows which layout is on screen.
        shakeHelper = new QuestionShakeHelper(requireActivity(), headerView, listView, questionContainer.findViewById(R.id.question_side_panel), scrollGroup, messageView, tabletLandscape);
        this.refreshUi();

        // A double tap on the touch view or the content container toggles the page flag, saves it
        // and shows a toast. This is allowed while some page is still unmarked, and on practice
        // pages at any time. A double tap is always reported as consumed.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            GestureDetectorCompat detector = new GestureDetectorCompat(requireActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!wizardModel.isAllMarked() || page.isPractice()) {
                        boolean flagged = !page.isFlagged();
                        page.setFlagged(flagged);
                        page.notifyQuestionChanged();
                        page.applyChanges();
                        String msg;
                        if (flagged) {
                            msg = getString(R.string.toast_flagged_question);
                        } else {
                            msg = getString(R.string.toast_unflagged_question);
                        }

                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();

                    }

                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return detector.onTouchEvent(ev);
            }
        };


        this.touchView.setOnTouchListener(touchListener);
        this.contentContainer.setOnTouchListener(touchListener);

        // The flag indicator draws a top-left triangle in the flag colour, 24dp on each side; at a
        // density of 2.0 that is 48 px.
        ShapeDrawable flagDrawable = new ShapeDrawable(new TopLeftTriangleShape());
        flagDrawable.getPaint().setColor(getResources().getColor(R.color.flag_indicator));
        flagDrawable.setIntrinsicWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        flagDrawable.setIntrinsicHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24, getResources().getDisplayMetrics()));
        flagIndicator.setImageDrawable(flagDrawable);

        // The results button may be absent from the layout. When tapped, results open only if the
        // model has a flat page list and the host is a QuestionActivity.
        if (this.resultsButton != null) {
            this.resultsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wizardModel.getFlatPages() != null) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof QuestionActivity) {
                            ((QuestionActivity) activity).showResults();
                        }
                    }
                }
            });
        }

        this.hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a marked page, or when hints are not allowed, a tap creates the answer dialog
                // instead of the hint dialog.
                if (page.isMarked() || !canShowHint()) {
                    createAnswerDialog();
                } else {
                    createHintDialog();
                }
            }
        });
    }

    /**
     * Attaches the swipe listener and remembers the view, so refreshUi can remove the listener
     * once the page is marked.
     */
    protected void registerTouchView(View view, SimpleOnSwipeTouchListener listener){
        if (this.touchViews == null) {
            this.touchViews = new ArrayList<>();
        }
        view.setOnTouchListener(listener);
        this.touchViews.add(view);
    }

    /**
     * Acts as if button_bar_2 was tapped by passing that view to QuestionActivity.onClick; the
     * host must be a QuestionActivity.
     */
    protected void triggerActivityAction(){
        QuestionActivity qa = (QuestionActivity) getActivity();
        qa.onClick(qa.findViewById(R.id.button_bar_2));
    }

}
