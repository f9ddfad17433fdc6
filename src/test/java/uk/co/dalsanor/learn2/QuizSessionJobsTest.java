/*
 * Starts QuestionActivity with each intent that QuestionActivityIntents builds, under Robolectric,
 * against the dataset that refreshDatabase installs before every test. The tests check what each
 * mode loads, and what marking writes to the sessions, question_progress and case_study_progress
 * tables. They also drive the review, results, past-result, leave and rating hand-off screens. The
 * main looper is idled after each UI action so that posted work has run before anything is
 * asserted. count and text read a single value straight from the app's database.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.TextView;

import com.prometric.odtt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.quiz.AnswerList;
import app.quiz.AnswerableItem;
import app.quiz.QuestionBase;
import uk.co.dalsanor.imagitechlibrary.model.ExamTextCaseStudyQuestionFragment;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.PracticeQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.PracticeResultsOverviewFragment;
import uk.co.dalsanor.imagitechlibrary.model.PracticeTextCaseStudyQuestionFragment;
import uk.co.dalsanor.imagitechlibrary.model.ResultsDetailsFragment;
import uk.co.dalsanor.imagitechlibrary.model.ViewQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;

/** Each test job started from its QuestionActivityIntents builder, as the question menu does. */
@RunWith(RobolectricTestRunner.class)
public class QuizSessionJobsTest {

    /**
     * The application is also the LearnApplicationBase that owns the database and the type filter.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installDataset() {
        ((LearnApplicationBase) context).refreshDatabase(); // as SplashActivity does before any screen
    }

    /**
     * Advances the paused main looper by one second, running every task posted or due within that
     * time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private QuestionActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // Lets the posted work run, the options menu (and its exam timer) included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Root pages also include non-question pages such as the results pages, so only the answerable
     * ones are kept. The cast is unchecked, so a page of another question type would fail only
     * when it is used.
     */
    private static List<AnswerableItem<TheoryQuestion>> questionPages(QuestionWizardModel model) {
        List<AnswerableItem<TheoryQuestion>> pages = new ArrayList<>();
        for (QuestionBase page : model.getRootPages()) {
            if (page instanceof AnswerableItem) {
                pages.add((AnswerableItem<TheoryQuestion>) page);
            }
        }
        return pages;
    }

    /** Right answers on every page but one, which gets its first wrong answer. */
    private static void answerAllRightBut(List<AnswerableItem<TheoryQuestion>> pages, int wrongPage) {
        for (AnswerableItem<TheoryQuestion> page : pages) {
            // Every page first gets exactly its own right flags, so it would be marked correct.
            page.getData().putBooleanArray("selected_answers", AnswerList.computeCorrectFlags(page.getQuestion()));
        }
        TheoryQuestion question = pages.get(wrongPage).getQuestion();
        // Six slots, the same length that computeCorrectFlags returns.
        boolean[] wrong = new boolean[6];
        boolean[] right = AnswerList.computeCorrectFlags(question);
        // Selects only the first shown position that is not right, so the page is wrong with a
        // single answer. If every position were right, nothing would be selected.
        for (int i = 0; i < question.getAnswerCount(); i++) {
            if (!right[i]) {
                wrong[i] = true;
                break;
            }
        }
        pages.get(wrongPage).getData().putBooleanArray("selected_answers", wrong);
    }

    /**
     * Returns the first added fragment of the given type, and fails the test instead of returning
     * null.
     */
    private static <T> T fragment(QuestionActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The query must return at least one row, because the first column of the first row is read
     * without checking.
     */
    private String text(String sql, String... args) {
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    /**
     * Ids are kept in page order, so comparing two of these lists also checks order.
     */
    private static List<String> ids(List<AnswerableItem<TheoryQuestion>> pages) {
        List<String> ids = new ArrayList<>();
        for (AnswerableItem<TheoryQuestion> page : pages) {
            ids.add(page.getQuestion().getId());
        }
        return ids;
    }

    /**
     * Same as text, but reads the value as a long for counts and ids.
     */
    private long count(String sql, String... args) {
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as a device draws: the review bar decodes its asterisk as a bitmap
    public void quickPracticeDrawsTwentyAndMarkingSavesTheSessionAndEachQuestion() {
        QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        QuestionWizardModel model = activity.getModel();
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(model);
        assertEquals(20, model.getQuestionCount());
        assertEquals(20, pages.size());

        // Page 0 is wrong and the other 19 are right, which is 95%.
        answerAllRightBut(pages, 0);

        // Marks every page and stores the result: one session row, plus one progress row per
        // question.
        model.applyAllMarks();

        assertTrue(model.isAllMarked());
        assertEquals(1, count("SELECT count(*) FROM sessions WHERE total_questions=20 AND correct_questions=19 AND passed=1"));
        assertEquals(20, count("SELECT count(*) FROM question_progress"));
        // Only the wrong page's question is stored with correct=0.
        assertEquals(1, count("SELECT count(*) FROM question_progress WHERE correct=0 AND question_unique_id=?",
                pages.get(0).getQuestion().getId()));
    }

    @Test
    public void examHasFortyQuestionsAndARunningTimer() {
        QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.examIntent(context));
        assertEquals(40, activity.getModel().getQuestionCount());
        // The exam timer's length comes from the type filter's minimum level.
        long duration = ((LearnApplicationBase) context).createTypeFilter().getMinimumLevel();
        assertEquals(duration, activity.countdownTimer.getDurationMillis());
        assertTrue(activity.countdownTimer.isRunning());

        // Review: Flagged shows the two flagged pages, All questions brings the 40 back, and Mark all reaches the results.
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(activity.getModel());
        ((NormalQuestionPage<TheoryQuestion>) pages.get(3)).setFlagged(true);
        ((NormalQuestionPage<TheoryQuestion>) pages.get(7)).setFlagged(true);
        // Opens the review dialog, idles so its fragment is shown, clicks the given button inside
        // the dialog, then idles again so the pager is rebuilt.
        java.util.function.IntConsumer review = button -> {
            activity.showReviewDialog();
            idle();
            ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("review"))
                    .getDialog().findViewById(button).performClick();
            idle();
        };
        review.accept(R.id.buttonFlaggedQuestions);
        // Only the two flagged pages remain in the pager.
        assertEquals(2, activity.pager.getAdapter().getCount());
        review.accept(R.id.buttonAllQuestions);
        // The 40 questions and the two results pages.
        assertEquals(activity.getModel().getRootPages().size(), activity.pager.getAdapter().getCount());
        // AsyncTasks now run on the calling thread, so marking has finished by the time the
        // confirm click returns.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // marks at once
        // Mark opens a separate confirmation dialog tagged mark_all, and only its positive button
        // starts the marking.
        review.accept(R.id.buttonMark);
        ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("mark_all")).getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After marking, the activity moves to the overview results page, and one session is
        // stored.
        assertEquals(activity.getModel().findPage("overview"), activity.getCurrentPage());
        assertEquals(1, count("SELECT count(*) FROM sessions"));
    }

    @Test
    public void aFlaggedQuestionComesBackInFlaggedPractice() {
        QuestionActivity practice = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        NormalQuestionPage<TheoryQuestion> page =
                (NormalQuestionPage<TheoryQuestion>) questionPages(practice.getModel()).get(3);
        // What a double tap on the question does.
        page.setFlagged(true);
        // The flagged job started next finds this question, so the flag has been stored by this
        // point.
        page.notifyQuestionChanged();

        QuestionActivity flagged = start(QuestionActivity.QuestionActivityIntents.flaggedIntent(context));
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(flagged.getModel());
        // The fresh dataset has no other flag, so exactly one page comes back.
        assertEquals(1, pages.size());
        assertEquals(page.getQuestion().getId(), pages.get(0).getQuestion().getId());
    }

    @Test
    public void categorySearchIdBookAndViewSessionsOpenTheirQuestionsInTheirMode() {
        // The subset mask is passed as text and used as a bitmask in SQL, keeping only questions
        // in the current subset.
        String mask = Integer.toString(AppPreferences.getSubsetMask(context));
        // Picks the largest non-case-study category in the subset, so the category job has the
        // most pages to check.
        String category = text("SELECT category FROM theory_questions WHERE subset_mask&?>0 AND category<>?"
                + " GROUP BY category ORDER BY count(*) DESC LIMIT 1", mask, "Case Study");
        for (AnswerableItem<TheoryQuestion> page : questionPages(start(
                QuestionActivity.QuestionActivityIntents.categoryIntent(context, category)).getModel())) {
            // Every category page belongs to that category and is shown in practice mode.
            assertEquals(category, page.getQuestion().getCategory());
            assertTrue(page instanceof PracticeQuestionPage);
        }
        ArrayList<String> ids = new ArrayList<>();
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT unique_id FROM theory_questions WHERE subset_mask&?>0 AND category<>? LIMIT 3",
                new String[]{mask, "Case Study"})) {
            while (c.moveToNext()) ids.add(c.getString(0));
        }
        List<AnswerableItem<TheoryQuestion>> search = questionPages(start(
                QuestionActivity.QuestionActivityIntents.searchIntent(context, ids)).getModel());
        // Compared as sets, so the search job may reorder the ids without failing the test.
        assertEquals(new java.util.HashSet<>(ids), new java.util.HashSet<>(ids(search)));
        assertTrue(search.get(0) instanceof PracticeQuestionPage);
        List<AnswerableItem<TheoryQuestion>> byId = questionPages(start(QuestionActivity.QuestionActivityIntents
                .questionIdsIntent(context, ids, "Marked", PracticeType.OTHER)).getModel());
        assertEquals(new java.util.HashSet<>(ids), new java.util.HashSet<>(ids(byId)));

        QuestionActivity book = start(QuestionActivity.QuestionActivityIntents.bookIntent(context, category));
        // The book job holds every subset question of the category, not a sample.
        assertEquals(count("SELECT count(*) FROM theory_questions WHERE subset_mask&?>0 AND category=?", mask, category),
                questionPages(book.getModel()).size());
        QuestionActivity view = start(QuestionActivity.QuestionActivityIntents.viewQuestionsIntent(context, ids, 1));
        List<AnswerableItem<TheoryQuestion>> viewed = questionPages(view.getModel());
        assertEquals(new java.util.HashSet<>(ids), new java.util.HashSet<>(ids(viewed)));
        for (AnswerableItem<TheoryQuestion> page : viewed) {
            // Viewed pages arrive already marked, and no results overview page is added.
            assertTrue(page instanceof ViewQuestionPage && page.isMarked());
        }
        assertEquals(null, view.getModel().findPage("overview"));
        // Leaving the view job finishes the activity without a leave dialog, and writes no session
        // or progress rows.
        view.onBackPressed();
        idle();
        assertTrue(view.isFinishing());
        assertEquals(0, count("SELECT count(*) FROM sessions") + count("SELECT count(*) FROM question_progress"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as a device draws: the dial's text is looked for in its pixels
    public void resultsShowTheScoreListTheQuestionsAndAPastResultRebuildsTheSession() {
        QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        QuestionWizardModel model = activity.getModel();
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(model);
        // Page 5 is wrong, giving 19 of 20, which is 95%.
        answerAllRightBut(pages, 5);
        model.applyAllMarks();
        idle();
        activity.showResults();
        idle();
        android.view.View overview = fragment(activity, PracticeResultsOverviewFragment.class).getView();
        // The dial animates up to the score (95%) once its results page shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drawable levels run from 0 to 10000, so 95% appears as 9500 on the progress layer.
        assertEquals(9500, ((android.graphics.drawable.LayerDrawable) ((android.widget.ImageView) overview
                .findViewById(R.id.results_overall_progress)).getDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel());
        assertEquals("19", ((TextView) overview.findViewById(R.id.results_overview_correct_count)).getText().toString());
        assertEquals("1", ((TextView) overview.findViewById(R.id.results_overview_wrong_count)).getText().toString());
        assertTrue(((TextView) overview.findViewById(R.id.results_verdict_text)).getText().toString()
                .contains(context.getString(R.string.pass).toUpperCase(Locale.US)));
        // The dial draws its score inside itself, centred across it.
        DialView dial = overview.findViewById(R.id.results_overall_progress);
        Bitmap shot = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
        dial.draw(new Canvas(shot));
        // maxX starts at -1 and stays there if no pixel has the text colour, which the assertion
        // below rejects.
        int minX = shot.getWidth(), maxX = -1;
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                // Only exact colour matches count, so blended edge pixels are ignored.
                if (shot.getPixel(x, y) == context.getColor(R.color.dial_text)) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                }
            }
        }
        // The text is centred when minX plus maxX is about the width: with a width of 200 and text
        // from 60 to 138, the sum is 198, which is within 8.
        assertTrue(maxX >= 0 && Math.abs(minX + maxX - shot.getWidth()) <= 8);

        // The page after the overview is the details list, reached without a smooth scroll.
        activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, false);
        idle();
        android.view.View details = fragment(activity, ResultsDetailsFragment.class).getView();
        AbsListView list = details.findViewById(android.R.id.list);
        assertEquals(20, list.getAdapter().getCount());
        details.findViewById(R.id.button_show_incorrect_only).performClick();
        idle();
        // The toggle swaps the pager to the incorrect-only sequence, whose details page is a new fragment.
        list = fragment(activity, ResultsDetailsFragment.class).getView().findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the one wrong row opens its question, page 5. Back then returns to the overview.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        idle();
        assertEquals(pages.get(5), activity.getCurrentPage());
        activity.onBackPressed();
        idle();
        assertEquals(model.findPage("overview"), activity.getCurrentPage());

        // A date text that neither format reads (an older row's) leaves the past session's date unset.
        ((LearnApplicationBase) context).getDataComponent().getWritableDatabase().execSQL(
                "UPDATE sessions SET date_completed=?", new Object[]{"2020-01-01 10:00:00"});
        // The newest session is the one just stored.
        long sessionId = count("SELECT max(_id) FROM sessions");
        org.robolectric.android.controller.ActivityController<QuestionActivity> review = Robolectric.buildActivity(
                QuestionActivity.class, QuestionActivity.QuestionActivityIntents.pastResultsIntent(context, sessionId)).setup();
        idle();
        QuestionWizardModel past = review.get().getModel();
        List<AnswerableItem<TheoryQuestion>> pastPages = questionPages(past);
        // The past session rebuilds the same questions in the same order, all marked, with only
        // page 5 wrong.
        assertEquals(ids(pages), ids(pastPages));
        assertTrue(past.isAllMarked());
        for (int i = 0; i < pastPages.size(); i++) {
            assertEquals(i != 5, pastPages.get(i).isCorrect());
        }
        // Rebuilding a past result stores no new session.
        assertEquals(1, count("SELECT count(*) FROM sessions"));
        // Saving the screen's state parcels the overview page's session.
        review.saveInstanceState(new android.os.Bundle());
    }

    @Test
    public void theShakeForAMissingAnswerMovesEveryAnswerRowOnScreenOfAScrolledList() {
        // A standalone list of 30 rows, laid out at 400 by 200 and scrolled to row 4, so its first
        // child is not item 0.
        android.widget.ListView list = new android.widget.ListView(context);
        list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                java.util.Collections.nCopies(30, "An answer")));
        list.setSelection(4);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 200);
        android.widget.FrameLayout question = new android.widget.FrameLayout(context);
        android.view.View target = new android.view.View(context);
        question.addView(target); // not a list header, so the list is not scrolled back before the shake
        for (int i = 0; i < list.getChildCount(); i++) {
            // Starting each row at 1 means that a row ending at 0 has been moved by the shake.
            list.getChildAt(i).setTranslationX(1f); // a row the shake moves ends back at 0
        }

        // The shake is started directly on the helper with the prepared list and target.
        new uk.co.dalsanor.imagitechlibrary.model.QuestionShakeHelper(context, question, list, null, target, null, false).shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The shake must leave the scroll position unchanged at 4 and move every row that is on
        // screen.
        assertEquals(4, list.getFirstVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("row " + i, 0f, list.getChildAt(i).getTranslationX(), 0f);
        }
    }

    @Test
    public void cpcPracticeShowsOneTextCaseStudyAndMarkingCountsItsAttemptSoTheNextTakesAnother() {
        // Nothing in this build selects the CPC dataset; the test selects it as a CPC build does.
        UserPreferences.getPreferences(context).edit().putString("selected_dataset", "cpc").commit();
        QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(activity.getModel());
        // A CPC quick practice is one whole case study, so the page count equals its question
        // count.
        TheoryCaseStudy caseStudy = ((CaseStudyQuestion) pages.get(0).getQuestion()).getCaseStudy();
        assertEquals(caseStudy.getQuestionIDs().getGuids().size(), pages.size());
        android.view.View shown = fragment(activity, PracticeTextCaseStudyQuestionFragment.class).getView();
        assertEquals(caseStudy.getText(), ((TextView) shown.findViewById(R.id.case_study_text)).getText().toString());
        // The first page of a case study opens with its text expanded; a tap on the box collapses it.
        Checkable expand = shown.findViewById(R.id.button_cs_expand);
        assertTrue(expand.isChecked());
        shown.findViewById(R.id.case_study_container).performClick();
        assertFalse(expand.isChecked());

        answerAllRightBut(pages, 0);
        // The second button-bar button is Mark until the marked page's explanation is closed.
        TextView mark = activity.findViewById(R.id.button_bar_2);
        mark.performClick();
        idle();
        // Mark marks only the current page.
        assertTrue(pages.get(0).isMarked());
        // Its explanation opens; closing it turns Mark into Next.
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("marking_dialog")).dismiss();
        idle();
        assertEquals(context.getString(R.string.next), mark.getText().toString());
        // Marking the rest stores one progress row per page and raises the case study's attempted
        // count to 1.
        activity.getModel().applyAllMarks();
        assertEquals(pages.size(), count("SELECT count(*) FROM question_progress"));
        assertEquals(1, count("SELECT attempted_count FROM case_study_progress WHERE case_study_id=?",
                caseStudy.getUniqueId()));

        // Because this case study now has an attempt, the next quick practice opens a different
        // one.
        QuestionActivity next = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        assertTrue(!caseStudy.getUniqueId().equals(((CaseStudyQuestion) questionPages(next.getModel()).get(0)
                .getQuestion()).getCaseStudy().getUniqueId()));

        // A CPC exam is whole case studies up to 40 questions; this dataset holds fewer.
        QuestionActivity exam = start(QuestionActivity.QuestionActivityIntents.examIntent(context));
        // All case-study questions in this dataset add up to fewer than 40, so the exam takes
        // every one of them.
        assertEquals(count("SELECT count(*) FROM theory_questions WHERE category='Case Study'"),
                questionPages(exam.getModel()).size());
        // Fails unless the exam shows its case study in the exam text-case-study fragment.
        fragment(exam, ExamTextCaseStudyQuestionFragment.class);
    }

    @Test
    public void cpcExamTrimsEachCaseStudyFromItsEndToForty() {
        UserPreferences.getPreferences(context).edit().putString("selected_dataset", "cpc").commit();
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getWritableDatabase();
        List<String> big = new ArrayList<>();
        // Builds the ids QBW001 to QBW045, zero-padded to three digits.
        for (int i = 1; i <= 45; i++) big.add(String.format(Locale.US, "QBW%03d", i));
        db.execSQL("INSERT INTO case_studies(question_ids,subset_mask,unique_id,type) VALUES"
                + " ('QBW046',3,'CS-ONE','tcstText'),(?,3,'CS-BIG','tcstText')", new Object[]{String.join(",", big)});
        // Least attempted first: the one-question case study, then the 45-question one (46, so six go).
        db.execSQL("INSERT INTO case_study_progress(case_study_id,last_date_attempted,attempted_count)"
                + " SELECT unique_id,0,CASE unique_id WHEN 'CS-BIG' THEN 1 ELSE 2 END FROM case_studies WHERE unique_id<>'CS-ONE'");
        QuestionActivity exam = start(QuestionActivity.QuestionActivityIntents.examIntent(context));
        // The exam holds exactly QBW001 to QBW040, the first 40 in CS-BIG's list, so the cut is
        // taken from the end of that list.
        assertEquals(new java.util.HashSet<>(big.subList(0, 40)), new java.util.HashSet<>(ids(questionPages(exam.getModel()))));
    }

    @Test
    public void leavingAsksFirstAndEveryThirdSessionHandsOverToTheRatingPrompt() {
        // Three sessions in a row. Each is marked with no answers, left with the back button, and
        // confirmed in the leave dialog.
        for (int n = 1; n <= 3; n++) {
            QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
            activity.getModel().applyAllMarks();
            idle();
            activity.onBackPressed();
            idle();
            LeaveSessionDialog dialog = (LeaveSessionDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_leave");
            ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only the third session starts RatingActivity as it finishes.
            assertEquals(n == 3, next != null && RatingActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
