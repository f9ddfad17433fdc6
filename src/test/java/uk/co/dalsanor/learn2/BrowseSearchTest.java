/*
 * Tests question search at three levels. The first test gives QuestionSearcher a stub content
 * source holding three dataset questions with rewritten texts, to check the matching rules. The
 * second gives QuestionSearchPresenter a fake view and a searcher that returns a chosen number of
 * hits, to check its verdicts. The last two drive QuestionSearchActivity end to end and check that
 * leaving the screen cancels a pending test search. Before each test the database is refreshed and
 * the Rx schedulers are trampolined, and they are reset after each test.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** Search: matching rule, the result categories, and the screen starting a test from its results. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runRxInline() {
        ((LearnApplicationBase) context).refreshDatabase(); // as SplashActivity does before any screen
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Three dataset questions with known texts: two mention mirrors, one only in an answer. */
    private List<TheoryQuestion> seeded() {
        List<TheoryQuestion> all = ((LearnApplicationBase) context).mainComponent.getQuestionSource().getRevisionQuestions();
        // The new texts are set on the question objects the dataset returned.
        TheoryQuestion a = all.get(0), b = all.get(1), c = all.get(2);
        a.setQuestion("When should you check your MIRRORS?");
        b.setQuestion("What does a convex mirror show?");
        // "zzz" matches no query used here, so c can only be found through its answers.
        c.setQuestion("zzz");
        return Arrays.asList(a, b, c);
    }

    private static TheoryContentSource sourceOf(List<TheoryQuestion> questions) {
        return new TheoryContentSource() {
            // The stub returns one list for questions, mock questions and revision questions, with
            // no case studies and no categories.
            public List<TheoryQuestion> getQuestions() { return questions; }
            public List<TheoryCaseStudy> getCaseStudies() { return new ArrayList<>(); }
            public List<TheoryQuestion> getMockQuestions() { return questions; }
            public List<TheoryQuestion> getRevisionQuestions() { return questions; }
            public ArrayList<CategoryData> getCategories() { return new ArrayList<>(); }
        };
    }

    @Test
    public void searchMatchesTextIgnoringCaseAndAnswersOnlyWhenAsked() {
        List<TheoryQuestion> questions = seeded();
        QuestionSearcher searcher = new QuestionSearcher(sourceOf(questions));

        // The query is trimmed and case is ignored, so "  Mirror " finds both "MIRRORS" and
        // "mirror", and c is left out.
        assertEquals(Arrays.asList(questions.get(0), questions.get(1)), searcher.search("  Mirror ", false, false));

        String answer = questions.get(2).getAnswers().get(0);
        // The answer text finds nothing until the last argument asks for answers to be searched.
        assertTrue(searcher.search(answer, false, false).isEmpty());
        assertTrue(searcher.search(answer, false, true).contains(questions.get(2)));
    }

    /** The presenter's verdicts for 0, 1-99 and 100+ hits and for an empty query. */
    @Test
    public void resultCountsGiveNoResultsListOrTooMany() {
        final List<String> shown = new ArrayList<>();
        // Each callback records the verdict it stands for, so the order of calls can be compared.
        // showSuggestions counts as offering a test and showError as too many results.
        QuestionSearchView view = new QuestionSearchView() {
            public void showSuggestions(ArrayList<String> list) { shown.add("test " + list.size()); }
            public void showLoading() { shown.add("empty query"); }
            public void hideLoading() { }
            public void showEmpty() { shown.add("no results"); }
            public void showQuestions(ArrayList<TheoryQuestion> list) { shown.add("list " + list.size()); }
            public void showError() { shown.add("too many"); }
        };
        final TheoryQuestion q = seeded().get(0);
        QuestionSearcher counting = new QuestionSearcher(sourceOf(new ArrayList<>())) {
            @Override
            public ArrayList<TheoryQuestion> search(String query, boolean cs, boolean answers) {
                ArrayList<TheoryQuestion> hits = new ArrayList<>();
                // The query is read as the number of hits, so "99" returns 99 copies of q.
                for (int i = 0; i < Integer.parseInt(query); i++) hits.add(q);
                return hits;
            }
        };
        QuestionSearchPresenter presenter = new QuestionSearchPresenter(view, counting);
        presenter.doSearch("0", false, false);
        presenter.doSearch("1", false, false);
        presenter.doSearch("99", false, false);
        presenter.doSearch("100", false, false);
        // Integer.parseInt("") would throw, so the presenter has to handle an empty query without
        // calling search.
        presenter.doSearch("", false, false);
        // 99 hits are still listed, while 100 already counts as too many.
        assertEquals(Arrays.asList("no results", "list 1", "list 99", "too many", "empty query"), shown);
    }

    @Test
    public void searchScreenListsTheMatchesAndItsTestButtonStartsASearchSession() {
        ActivityController<QuestionSearchActivity> controller = Robolectric.buildActivity(QuestionSearchActivity.class).setup();
        QuestionSearchActivity activity = controller.get();

        TextView placeholder = activity.findViewById(android.R.id.empty);
        // Before any search, the placeholder shows the search_empty text.
        assertEquals(context.getString(R.string.search_empty), placeholder.getText().toString());

        EditText field = activity.findViewById(R.id.search_data);
        field.setText("headlight");
        // The search key action is passed straight to the activity, as the keyboard would send it.
        activity.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(android.R.id.list);
        // The dataset has three questions with "headlight" in their text.
        assertEquals(3, list.getAdapter().getItemCount());
        View testButton = activity.findViewById(R.id.button_question_search_test);
        assertEquals(View.VISIBLE, testButton.getVisibility());

        testButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        SessionStrategy strategy = started.getParcelableExtra("strategy");
        assertEquals(PracticeType.SEARCH, strategy.getMode());
        // The dataset's car questions with "headlight" in their text, in the dataset's order.
        assertEquals(Arrays.asList("QBW010", "QBW018", "QBW036"),
                strategy.getSelectionStrategy().getArguments().getStringArrayList("question_ids"));

        field.setText("no such words here");
        activity.onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals(context.getString(R.string.search_no_results), placeholder.getText().toString());
        // With no results, the test button is hidden and the placeholder switches to
        // search_no_results.
        assertEquals(View.GONE, testButton.getVisibility());
        // The keyboard's Done key reaches the screen with no key event.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // After a rotation the earlier results do not come back over the no-results search.
        activity = controller.recreate().get();
        // Both the list and the test button stay hidden after the recreate.
        assertEquals(View.GONE, activity.findViewById(android.R.id.list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_question_search_test).getVisibility());
    }

    @Test
    public void leavingTheScreenCancelsATestSearchStillRunning() {
        ActivityController<QuestionSearchActivity> controller = Robolectric.buildActivity(QuestionSearchActivity.class).setup();
        QuestionSearchActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.search_data)).setText("headlight");
        // A TestScheduler holds io work until triggerActions, so the test search is still pending
        // when the screen stops.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        activity.findViewById(R.id.button_question_search_test).performClick();
        controller.pause().stop();
        // The search finishes only after pause and stop, and no session may start from it.
        io.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
