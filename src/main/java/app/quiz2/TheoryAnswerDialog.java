/*
 * Full-screen dialog that lists a theory question's answers and records the user's choices. The
 * host activity supplies the question model, and onViewCreated looks up the page named by
 * "page_key". Subclasses set answerList and titleView and then call populateAnswers. Choices are
 * written into the page's data bundle as a six-slot boolean array under "selected_answers". The
 * target fragment hears of dismissal through onActivityResult.
 */
package app.quiz2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import questions.BaseQuestionFragment;
import app.quiz.AnswerableItem;
import app.quiz.ModelProvider;

import com.prometric.odtt.R;

import java.util.ArrayList;

import uk.co.dalsanor.imagitechlibrary.FullscreenDialogFragment;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;
import uk.co.dalsanor.learn2.TheoryQuestion;

public class TheoryAnswerDialog extends FullscreenDialogFragment {

    private ModelProvider<QuestionWizardModel> host;
    private AnswerableItem<TheoryQuestion> questionPage;
    protected TheoryQuestion question;
    protected String titleText = null;
    public TextView titleView;
    protected ListView answerList;
    protected ArrayList<String> answers = null;
    private boolean showAnswersExpanded;

    /**
     * Tapping the title shows or hides the answer list. Taps on the content container do nothing,
     * and a tap on any other view hides the list.
     */
    protected View.OnClickListener toggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.question_content_container:
                    break;
                case R.id.question_text:
                    if (answerList.getVisibility() == View.VISIBLE) {
                        answerList.setVisibility(View.GONE);
                    } else {
                        answerList.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    answerList.setVisibility(View.GONE);
                    break;
            }

        }
    };
    protected ImageView questionImage = null;
    protected String imageUrl = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only ModelProvider itself is checked by this cast, not its type argument.
            host = (ModelProvider<QuestionWizardModel>) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + ModelProvider.class.getName());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            // Sends result code 1 with no data. The request code is the one set with
            // setTargetFragment.
            targetFragment.onActivityResult(getTargetRequestCode(), 1, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            String key = extras.getString("page_key");
            // The page must exist and hold a TheoryQuestion. The answers are copied into a new
            // list before binding.
            questionPage = (AnswerableItem<TheoryQuestion>) host.getModel().findPage(key);
            question = questionPage.getQuestion();
            answers = new ArrayList<>(question.getAnswers());
            titleText = question.getText();
            showAnswersExpanded = extras.getBoolean("show_answers_expanded", true);
            imageUrl = question.getImageUrl();
        }

        // A marked page counts as locked. The flag is read once here and captured by the click
        // listener.
        boolean lockedAnswer = questionPage.isMarked();

        answerList.setOnItemClickListener((parent, view1, position, id) -> handleAnswerClick(lockedAnswer, parent, view1, position, id));
    }

    /**
     * On a locked page, the tapped row's check state is flipped back and the stored selection is
     * left untouched. Otherwise the page's selection array is updated according to the list's
     * choice mode.
     */
    private void handleAnswerClick(boolean lockedAnswer, AdapterView parent, View view, int position, long id) {
        if (parent instanceof ListView) {
            ListView listView = (ListView) parent;
            if (lockedAnswer) {
                boolean itemChecked = listView.isItemChecked(position);
                listView.setItemChecked(position, !itemChecked);
                return;
            }
            int choiceMode = listView.getChoiceMode();
            Bundle responseBundle = questionPage.getData();
            // Created on first use with six slots and stored in the page bundle, so later taps
            // change that same array in place. The array therefore holds at most six answers.
            boolean[] selected = responseBundle.getBooleanArray("selected_answers");
            if (selected == null) {
                selected = new boolean[6];
                responseBundle.putBooleanArray("selected_answers", selected);
            }
            switch (choiceMode) {
                // Single choice clears every slot and then marks the tapped one. For example,
                // tapping row 2 after row 0 leaves only slot 2 true.
                case ListView.CHOICE_MODE_SINGLE: {
                    for (int i = 0; i < selected.length; i++) {
                        selected[i] = false;
                    }
                    selected[position] = true;
                    listView.setItemChecked(position, selected[position]);
                    break;
                }
                case ListView.CHOICE_MODE_MULTIPLE: {
                    // The cap on selections. Once the count reaches it, tapping an unselected row
                    // shows a toast and flips that row's check back.
                    int max = question.getRequiredAnswerCount();

                    int count = 0;
                    for (boolean b : selected) {
                        if (b)
                            count++;
                    }
                    // For example, with max 2 and slots 0 and 3 selected, tapping row 1 is
                    // refused. Tapping row 3 deselects it and brings the count down to 1.
                    if (count >= max && !selected[position]) {
                        Toast.makeText(getActivity(), "Sorry, can't select more answers. Deselect one first.", Toast.LENGTH_LONG).show();
                        selected[position] = false;
                        boolean itemChecked = listView.isItemChecked(position);
                        listView.setItemChecked(position, !itemChecked);
                    } else {
                        selected[position] = !selected[position];
                        listView.setItemChecked(position, selected[position]);
                    }

                    break;
                }
            }

            // Redraws the visible rows so their checked look follows the changes.
            listView.invalidateViews();
        }
    }

    /**
     * Binds the title, the choice mode and the adapter, then restores checks from the page's
     * stored array. Without answers the list is hidden.
     */
    protected void populateAnswers() {
        if (showAnswersExpanded)
            answerList.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
        titleView.setOnClickListener(toggleListener);
        if (answers != null) {
            // Must be set before the setItemChecked calls below, which have no effect in
            // CHOICE_MODE_NONE.
            int choiceMode = BaseQuestionFragment.getChoiceMode(question);
            answerList.setChoiceMode(choiceMode);
            answerList.setAdapter(new
                    ArrayAdapter<>(getActivity(), R.layout.item_dialog_answer, answers));

            Bundle responseBundle = questionPage.getData();
            boolean[] selected = responseBundle.getBooleanArray("selected_answers");
            // With nothing stored, a local zeroed array is used and never saved, so no rows are
            // checked.
            if (selected == null) {
                selected = new boolean[6];
            }
            for (int i = 0; i < 6; i++) {
                if (selected[i] && answerList != null) {
                    answerList.setItemChecked(i, true);
                }
            }
        } else {
            answerList.setVisibility(View.GONE);
        }
    }
}
