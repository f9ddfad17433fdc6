package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quiz.AnswerList;
import app.quiz.AnswerableItem;
import app.quiz.QuestionBase;
import uk.co.dalsanor.imagitechlibrary.model.NormalQuestionPage;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;

/** Each test job started from its QuestionActivityIntents builder, as the question menu does. */
@RunWith(RobolectricTestRunner.class)
public class QuizSessionJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private QuestionActivity start(Intent intent) {
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // Lets the posted work run, the options menu (and its exam timer) included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static List<AnswerableItem<TheoryQuestion>> questionPages(QuestionWizardModel model) {
        List<AnswerableItem<TheoryQuestion>> pages = new ArrayList<>();
        for (QuestionBase page : model.getRootPages()) {
            if (page instanceof AnswerableItem) {
                pages.add((AnswerableItem<TheoryQuestion>) page);
            }
        }
        return pages;
    }

    private long count(String sql) {
        SQLiteDatabase db = ((LearnApplicationBase) context).getDataComponent().getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    @Test
    public void quickPracticeDrawsTwentyAndMarkingSavesTheSessionAndEachQuestion() {
        QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        QuestionWizardModel model = activity.getModel();
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(model);
        assertEquals(20, model.getQuestionCount());
        assertEquals(20, pages.size());

        // The right answers on every page but the first, which gets the first wrong one.
        for (AnswerableItem<TheoryQuestion> page : pages) {
            page.getData().putBooleanArray("selected_answers", AnswerList.computeCorrectFlags(page.getQuestion()));
        }
        boolean[] wrong = new boolean[6];
        boolean[] right = AnswerList.computeCorrectFlags(pages.get(0).getQuestion());
        for (int i = 0; i < pages.get(0).getQuestion().getAnswerCount(); i++) {
            if (!right[i]) {
                wrong[i] = true;
                break;
            }
        }
        pages.get(0).getData().putBooleanArray("selected_answers", wrong);

        model.applyAllMarks();

        assertTrue(model.isAllMarked());
        assertEquals(1, count("SELECT count(*) FROM sessions WHERE total_questions=20 AND correct_questions=19 AND passed=1"));
        assertEquals(20, count("SELECT count(*) FROM question_progress"));
        assertEquals(1, count("SELECT count(*) FROM question_progress WHERE correct=0 AND question_unique_id='"
                + pages.get(0).getQuestion().getId() + "'"));
    }

    @Test
    public void examHasFortyQuestionsAndARunningTimer() {
        QuestionActivity activity = start(QuestionActivity.QuestionActivityIntents.examIntent(context));
        assertEquals(40, activity.getModel().getQuestionCount());
        long duration = ((LearnApplicationBase) context).createAppModule().getMinimumLevel();
        assertEquals(duration, activity.countdownTimer.getDurationMillis());
        assertTrue(activity.countdownTimer.isRunning());
    }

    @Test
    public void aFlaggedQuestionComesBackInFlaggedPractice() {
        QuestionActivity practice = start(QuestionActivity.QuestionActivityIntents.quickTestIntent(context));
        NormalQuestionPage<TheoryQuestion> page =
                (NormalQuestionPage<TheoryQuestion>) questionPages(practice.getModel()).get(3);
        // What a double tap on the question does.
        page.setFlagged(true);
        page.notifyChanged2();

        QuestionActivity flagged = start(QuestionActivity.QuestionActivityIntents.flaggedIntent(context));
        List<AnswerableItem<TheoryQuestion>> pages = questionPages(flagged.getModel());
        assertEquals(1, pages.size());
        assertEquals(page.getQuestion().getId(), pages.get(0).getQuestion().getId());
    }
}
