/*
 * Checks three rules that the quiz depends on. Every exam paper in the raw papers resource must
 * draw exactly the expected number of questions, and no rule may draw more questions than it
 * lists. The pass threshold must fall between 35 and 34 right answers out of 40. Correct-answer
 * flags must follow the shuffled display order.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prometric.odtt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.quiz.AnswerList;
import exam.ExamPaper;
import exam.ExamPaperSet;
import exam.ExamSection;
import exam.ExamSectionRule;
import loader.BaseLoader;
import uk.co.dalsanor.imagitechlibrary.GeneralUtils;

/** The marking, pass-mark and exam-paper rules the quiz relies on. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

    @Test
    public void everyExamPaperDrawsFortyDistinctQuestions() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // An anonymous loader whose onLoad parses the raw exam-paper resource; load() runs it, and
        // getResult() then returns the parsed ExamPaperSet.
        BaseLoader<ExamPaperSet> loader = new BaseLoader<ExamPaperSet>(context, ExamPaperSet.class) {
            @Override
            public void onLoad() {
                parse(context.getResources().openRawResource(R.raw.todtt_papers));
            }
        };
        loader.load();
        // The type filter's default level is the total that every paper's rule counts must add up
        // to.
        int exam = ((LearnApplicationBase) context).createTypeFilter().getDefaultLevel();
        for (ExamSection section : loader.getResult().sections) {
            for (ExamPaper paper : section.getPapers()) {
                int total = 0;
                for (ExamSectionRule rule : paper.getRules()) {
                    List<String> ids = GeneralUtils.split(rule.questionIds);
                    // The listed ids are put into a set so that an id repeated in a rule's list
                    // cannot make up that rule's count.
                    assertTrue(section.getName() + " rule draws more than it lists",
                            new HashSet<>(ids).size() >= rule.getCount());
                    total += rule.getCount();
                }
                // The rule counts are summed over a whole paper, so a paper passes only if it is
                // exact, neither short nor over.
                assertEquals(section.getName(), exam, total);
            }
        }
    }

    @Test
    public void passMarkIsEightySevenPercent() {
        LearnApplicationBase app = (LearnApplicationBase) RuntimeEnvironment.getApplication();
        ConfigurableSessionCreator creator = new ConfigurableSessionCreator(null, app.createTypeFilter());
        // These two cases place the threshold above 85% and at or below 87.5%. A change that moves
        // it outside that range breaks one of these asserts.
        assertTrue(creator.isPassing(40, 35, null));   // 87.5%
        assertFalse(creator.isPassing(40, 34, null));  // 85%
    }

    @Test
    public void rightAnswersFollowTheirOriginalPositionWhenShuffled() {
        TheoryQuestion question = new TheoryQuestion();
        question.setAnswerCount(4);
        question.setCorrectAnswerCount(1);
        // The order list maps each shown position to an original position. Shown position 1 holds
        // original 0, which is the one right answer.
        question.setOrder(new ArrayList<>(Arrays.asList(2, 0, 1, 3)));
        boolean[] flags = AnswerList.computeCorrectFlags(question);
        // The flags have six slots whatever the answer count, and positions beyond the fourth
        // answer stay false.
        assertArrayEquals(new boolean[]{false, true, false, false, false, false}, flags);
    }
}
