/*
 * onViewCreated looks up the page, builds the answer adapter from the question's answers, marks
 * which display positions are right, restores any saved selection into both the adapter and the
 * list, and fills the text, title, message and image views. onItemClick then keeps the page data's
 * selected_answers array, the list's checked rows and the adapter in step. prepareForMarking
 * copies the checked rows back before selection is switched off. Subclasses supply the adapter,
 * the max-answers warning and the image viewer.
 */
package questions;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.prometric.odtt.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import adapters.SelectableAnswerAdapter;
import app.quiz.AnswerableItem;
import app.wizard.WizardPage;
import images.ImageUrlBuilder;
import lookup.PageLookup;
import uk.co.dalsanor.learn2.TheoryQuestion;
import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * Base list fragment of one question page: its page comes from the host (argument "key", PageLookup.findPage), the
 * answers fill the list (display order), and taps select answers up to the number of right answers.
 */
public abstract class BaseQuestionFragment<Q extends MVQuestion, BasePage extends WizardPage<BasePage>, QuestionPage extends AnswerableItem<Q>>
        extends ListFragment {

    /** This fragment's page; questionPage is the same page under the name some subclasses use. */
    protected QuestionPage page;
    protected QuestionPage questionPage;
    protected ListView listView;
    protected SelectableAnswerAdapter answerAdapter;
    protected TextView textView;
    protected TextView messageView;
    protected View contentContainer;
    protected View touchView;
    protected View scrollGroup;

    protected abstract SelectableAnswerAdapter createAdapter(FragmentActivity activity, int layout, List<Pair<String, String>> choices);

    protected abstract void showMaxAnswersWarning();

    protected abstract void showImageAnswer(String imageUrl);

    /** One answer for single-answer questions, several otherwise. */
    public static int getChoiceMode(MVQuestion question) {
        // Example: a question with two right answers lets the list check several rows.
        return question.getCorrectAnswerCount() > 1 ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE;
    }

    public String getImagePath(MVQuestion question) {
        // Only a TheoryQuestion has an image path; any other question gives null, which hides the
        // image.
        return question instanceof TheoryQuestion ? ((TheoryQuestion) question).getImagePath() : null;
    }

    /** A dataset image path as a URL (the images ship in the assets). */
    public String getImageUrl(String path) {
        return ImageUrlBuilder.getImageUrl(path, getContext());
    }

    /** Plain questions have no title of their own. */
    public String getQuestionTitle(Q question) {
        return null;
    }

    public String getQuestionText(Q question) {
        return question.getText();
    }

    /** A view of the page: in the layout, or in a list header (headers join the list only at layout). */
    protected <T extends View> T findPageView(View root, int id) {
        T found = root.findViewById(id);
        // Before the list has an adapter, the header search is skipped and only the layout is
        // searched.
        ListAdapter adapter = listView != null ? listView.getAdapter() : null;
        if (found == null && adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headers = (HeaderViewListAdapter) adapter;
            for (int i = 0; i < headers.getHeadersCount() && found == null; i++) {
                // Each header's view is searched for the id, stopping at the first match; the
                // result is null if no header has it.
                found = headers.getView(i, null, listView).findViewById(id);
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String key = requireArguments().getString("key");
        // The host activity must implement PageLookup or this cast throws, and the page must match
        // the fragment's generics.
        page = (QuestionPage) ((PageLookup<?>) requireActivity()).findPage(key);
        questionPage = page;
        listView = getListView();
        Q question = page.getQuestion();

        List<Pair<String, String>> choices = new ArrayList<>();
        for (String answer : question.getAnswers()) {
            // Each answer text serves as both the pair's key and its label.
            choices.add(new Pair<>(answer, answer));
        }
        answerAdapter = createAdapter(requireActivity(), R.layout.list_item_answer, choices);
        boolean[] correct = new boolean[6];
        ArrayList<Integer> order = question.getOrder();
        for (int i = 0; i < order.size() && i < correct.length; i++) {
            // An answer counts as right when its original index is below the number of right
            // answers; the order [3,0,2,1] with one right answer marks display position 1.
            correct[i] = order.get(i) < question.getCorrectAnswerCount();
        }
        answerAdapter.setCorrectAnswers(correct);
        boolean[] selected = page.getData().getBooleanArray("selected_answers");
        // An absent key gives null, which is passed to the adapter as it is.
        answerAdapter.setSelectedAnswers(selected);
        setListAdapter(answerAdapter);
        listView.setChoiceMode(getChoiceMode(question));
        if (selected != null) {
            // List positions count the header rows first, so answer i is row offset plus i.
            int offset = listView.getHeaderViewsCount();
            for (int i = 0; i < selected.length && i < choices.size(); i++) {
                listView.setItemChecked(offset + i, selected[i]);
            }
        }

        textView = findPageView(view, R.id.question_text);
        messageView = findPageView(view, R.id.question_message);
        contentContainer = findPageView(view, R.id.question_content);
        touchView = textView;
        // Both start as the question text view.
        scrollGroup = textView;
        // The question text view must exist in the layout or in a header, or this line throws.
        textView.setText(getQuestionText(question));
        String title = getQuestionTitle(question);
        TextView titleView = findPageView(view, R.id.question_title);
        if (titleView != null) {
            titleView.setText(title);
            // An empty or null title hides the title view.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (messageView != null) {
            int count = question.getCorrectAnswerCount();
            // Example: two right answers read "Mark 2 answers".
            messageView.setText(count == 1 ? "Mark one answer" : "Mark " + count + " answers");
        }
        ImageView imageView = findPageView(view, R.id.questionImage);
        String path = getImagePath(question);
        if (imageView != null) {
            if (TextUtils.isEmpty(path)) {
                imageView.setVisibility(View.GONE);
            } else {
                final String url = getImageUrl(path);
                // The asset URL is loaded into the view, and a tap hands the same URL to
                // showImageAnswer.
                Picasso.get().load(url).into(imageView);
                imageView.setOnClickListener(v -> showImageAnswer(url));
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        onItemClick(l, v, position, id);
    }

    /**
     * Toggles the answer in the page's selected_answers (by display position). A single-answer question swaps its
     * answer; otherwise a further answer beyond the number of right answers is refused with a warning.
     */
    public void onItemClick(ListView l, View v, int position, long id) {
        int index = position - l.getHeaderViewsCount();
        // Taps on headers, and any tap while selection is off, change nothing.
        if (index < 0 || !answerAdapter.isSelectionEnabled()) {
            return;
        }
        Bundle data = page.getData();
        boolean[] selected = data.getBooleanArray("selected_answers");
        if (selected == null) {
            // The first tap makes a six-answer array and stores it in the page data.
            selected = new boolean[6];
            data.putBooleanArray("selected_answers", selected);
        }
        int max = page.getQuestion().getCorrectAnswerCount();
        if (!selected[index]) {
            if (max <= 1) {
                // A single-answer question clears every choice, so the tapped answer becomes the
                // only one.
                java.util.Arrays.fill(selected, false);
            } else {
                int count = 0;
                for (boolean b : selected) {
                    if (b) {
                        count++;
                    }
                }
                // Example: with two right answers already chosen, a third tap unchecks that row,
                // shows the warning and leaves the selection unchanged.
                if (count >= max) {
                    l.setItemChecked(position, false);
                    showMaxAnswersWarning();
                    return;
                }
            }
        }
        // Tapping a chosen answer always unchecks it, with no limit check.
        selected[index] = !selected[index];
        l.setItemChecked(position, selected[index]);
        answerAdapter.setSelectedAnswers(selected);
        answerAdapter.selectAnswer(index, selected[index]);
        // The list row, the adapter and the page data now agree, and the page is told that it
        // changed.
        page.notifyChanged();
    }

    /** Before marking: the list's checked rows become the page's selection, and selecting stops. */
    protected void prepareForMarking() {
        boolean[] selected = new boolean[6];
        int offset = listView.getHeaderViewsCount();
        // Reads at most six rows past the headers, and the new array replaces the one stored in
        // the page data.
        for (int i = 0; i < answerAdapter.getCount() && i < selected.length; i++) {
            selected[i] = listView.isItemChecked(offset + i);
        }
        page.getData().putBooleanArray("selected_answers", selected);
        answerAdapter.setSelectedAnswers(selected);
        // Once selection is off, onItemClick ignores further taps.
        answerAdapter.setSelectionEnabled(false);
    }
}
