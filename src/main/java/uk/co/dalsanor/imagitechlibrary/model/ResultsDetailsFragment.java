/*
 * Lists the session's answered questions, each with a tick or a cross, and lets the user filter
 * the list down to the incorrect ones. onAttach takes three roles from the host activity.
 * onViewCreated pulls the model from the host, builds one item per answerable root page and hands
 * the items to ResultsAdapter. onViewStateRestored then reapplies the filter saved on the details
 * page, and only after that starts listening to the toggle. A toggle change updates the adapter,
 * the activity's question sequence and the saved filter.
 */
package uk.co.dalsanor.imagitechlibrary.model;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.quiz.AnswerableItem;
import app.quiz.ModelProvider;
import app.quiz.QuestionBase;

import com.prometric.odtt.R;

import results.ResultsActions;

import app.wizard.PageList;
import app.wizard.WizardModel;

import java.util.ArrayList;
import java.util.List;

import uk.co.dalsanor.learn2.QuestionActivity;
import uk.co.dalsanor.learn2.QuestionSelectionCallback;

import logging.Logger;

/**
 * Shows the list of marked questions on the results page. Clicking an item jumps to its
 * question.
 */
public class ResultsDetailsFragment extends Fragment
        implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set in onAttach and read in onViewCreated to fetch the model; onDetach clears it.
     */
    private ModelProvider<WizardModel<QuestionBase, PageList<QuestionBase>>>
            host;
    /**
     * Handle to question activity's actions
     */
    private ResultsActions actions;
    private WizardModel<QuestionBase, PageList<QuestionBase>> model;
    private QuestionSelectionCallback activityCallbacks;
    private CompoundButton showIncorrectToggle;
    private ResultDetailsPage detailsPage;
    private ResultsAdapter adapter;
    private AbsListView listView;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Logger.debug("onAttach");
        // The host activity must implement all three interfaces. Each failed cast is rethrown with
        // a message that names the missing one.
        try {
            host = (ModelProvider) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    ModelProvider.class
                            .getName());
        }
        try {
            actions = (ResultsActions) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    ResultsActions.class
                            .getName());
        }
        try {
            activityCallbacks = (QuestionSelectionCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    QuestionSelectionCallback.class
                            .getName());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The list always follows the toggle. The activity's sequence and the stored choice change
        // only while the fragment is resumed.
        adapter.setIncorrectOnly(isChecked);
        if (isResumed()) {
            QuestionActivity.SequenceType mode;
            if (isChecked) {
                mode = QuestionActivity.SequenceType.MARKED_INCORRECT;
            } else {
                mode = QuestionActivity.SequenceType.MARKED_ALL;
            }
            activityCallbacks.isSelected(mode);
            detailsPage.setShowIncorrectOnly(isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, but its views do not. onViewCreated
        // rebuilds the list, adapter and toggle each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_examresultsdetailsfragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.debug("onDetach");
        // Drops every reference to the activity. host is usable again only after the next
        // onAttach.
        host = null;
        model = null;
        actions = null;
        activityCallbacks = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id comes from getItemId, which is the item's index in the full list. The jump target is
        // the same whether or not the list is filtered.
        actions.jumpToQuestion((int) id, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = view.findViewById(android.R.id.list);
        showIncorrectToggle = view.findViewById(R.id.button_show_incorrect_only);
        super.onViewCreated(view, savedInstanceState);
        model = host.getModel();
        // Needs the model to hold a ResultDetailsPage under "details"; otherwise the cast fails.
        detailsPage = (ResultDetailsPage) model.findPage("details");
        List<QuestionBase> rootPages = model.getRootPages();
        List<ResultsDetailItem> items = new ArrayList<>();

        // Only answerable pages become items, so the overview, details and video intro pages are
        // left out. Item order follows rootPages, and the question numbers depend on that order.
        for (QuestionBase page : rootPages) {

            if (page instanceof AnswerableItem) {
                AnswerableItem<?> answerableItem = (AnswerableItem<?>) page;
                String qText = answerableItem.getQuestion().getText();
                boolean correct = answerableItem.isCorrect();
                items.add(new ResultsDetailItem(qText, correct));
            }
        }
        adapter = new ResultsAdapter(getActivity(), R.layout.exam_post_review_item,
                R.id.question_text, items);
        // With every answer correct there is nothing to filter, so the toggle is disabled.
        showIncorrectToggle.setEnabled(adapter.hasIncorrect());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so detailsPage is already set. The listener is attached after
        // setChecked, so restoring the checked state does not notify the activity again.
        boolean showIncorrectOnly = detailsPage.isShowIncorrectOnly();

        adapter.setIncorrectOnly(showIncorrectOnly);
        showIncorrectToggle.setChecked(showIncorrectOnly);
        showIncorrectToggle.setOnCheckedChangeListener(this);
    }

    /**
     * Represents one of the elements in the list
     */
    public static class ResultsDetailItem {
        public String text;
        public boolean correct;

        public ResultsDetailItem(String text, boolean correct) {
            this.text = text;
            this.correct = correct;
        }

        /**
         * ArrayAdapter fills the question_text view from toString, so this returns the question
         * text.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Holds two fixed lists built once. The adapter's visible contents are swapped between them.
     */
    public class ResultsAdapter extends ArrayAdapter<ResultsDetailItem> {
        private final ArrayList<ResultsDetailItem> incorrectItems;
        private final ArrayList<ResultsDetailItem> allItems;

        public ResultsAdapter(Context context, int resource, int textViewResourceId, List<ResultsDetailItem> objects) {
            super(context, resource, textViewResourceId, objects);
            // The objects list becomes the adapter's own store, and clear() empties it. The copy
            // keeps allItems intact across filter changes.
            this.allItems = new ArrayList<>(objects);
            incorrectItems = new ArrayList<>();
            for (ResultsDetailItem item : allItems) {
                if (!item.correct) {
                    incorrectItems.add(item);
                }
            }
        }

        public boolean hasIncorrect() {

            return !incorrectItems.isEmpty();
        }

        public void setIncorrectOnly(boolean incorrectOnly) {

            if (incorrectOnly) {
                // Notifications are paused while refilling, so the list redraws once at
                // notifyDataSetChanged rather than on every add.
                setNotifyOnChange(false);
                clear();
                for (ResultsDetailItem item : incorrectItems) {
                    add(item);
                }
                setNotifyOnChange(true);
                notifyDataSetChanged();
            } else {
                setNotifyOnChange(false);
                clear();
                for (ResultsDetailItem item : allItems) {
                    add(item);
                }
                setNotifyOnChange(true);
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {

            // ResultsDetailItem does not override equals, so indexOf matches the same object. For
            // the full list [A correct, B wrong, C wrong], incorrect-only shows B and C at
            // positions 0 and 1, and this returns 1 and 2.
            return allItems.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            TextView qNumText = view.findViewById(R.id.question_number);
            // Shows the full-list index plus one. In the filtered example, B and C keep their
            // numbers 2 and 3.
            qNumText.setText(getString(R.string.single_index, getItemId(position) + 1));
            ImageView resultIcon = view.findViewById(R.id.result_icon);
            ResultsDetailItem item = getItem(position);
            if (item != null ) {
                if (item.correct) {

                    resultIcon.setImageResource(R.drawable.ic_tick_circle);
                } else {
                    resultIcon.setImageResource(R.drawable.ic_cross_circle);

                }
            }
            return view;
        }
    }
}
