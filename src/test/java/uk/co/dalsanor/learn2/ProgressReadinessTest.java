/*
 * Checks the opening words of the verdict text that ReadinessAssessor.assessReadiness returns in
 * four cases: no data, too few results, a low recent score, and passing scores spread over too
 * long a stretch of days. Each case builds its sessions with exam(), which fixes 50 questions and
 * a completion instant a whole number of days before now. list() keeps the sessions in the order
 * given.
 */
package uk.co.dalsanor.learn2;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.Instant;
import org.threeten.bp.temporal.ChronoUnit;

import uk.co.dalsanor.mathete.model.Session;

/** The readiness verdict's branches (ReadinessAssessor, shown on the verdict page). */
@RunWith(RobolectricTestRunner.class)
public class ProgressReadinessTest {

    /**
     * Builds a completed session of type 2 out of 50 questions, so each correct answer is worth 2
     * points: 41 gives 82%, 45 gives 90% and 48 gives 96%.
     */
    private static Session exam(int correct, long daysAgo) {
        Session s = new Session();
        s.setType(2);
        s.setCorrectQuestions(correct);
        s.setTotalQuestions(50);
        // Days are counted back from the real clock at run time, so every case depends only on the
        // gap between sessions and now.
        s.setDateCompleted(Instant.now().minus(daysAgo, ChronoUnit.DAYS));
        return s;
    }

    private static List<Session> list(Session... sessions) {
        List<Session> l = new ArrayList<>();
        for (Session s : sessions) l.add(s);
        return l;
    }

    @Test
    public void noDataAndTooFewResults() {
        // A null list must give the no-data verdict, not an exception.
        assertTrue(ReadinessAssessor.assessReadiness(null).startsWith("There is no performance data"));
        // Two perfect sessions are still too few for any verdict.
        assertTrue(ReadinessAssessor.assessReadiness(list(exam(50, 1), exam(50, 1)))
                .startsWith("We are unable to make an assessment"));
    }

    @Test
    public void aLowScoreAmongTheLastThreeMeansKeepRevising() {
        // 41/50 = 82% is under the 84% mark; the older 10% session is outside the last three.
        String verdict = ReadinessAssessor.assessReadiness(list(exam(5, 2), exam(45, 2), exam(41, 1), exam(48, 1)));
        assertTrue(verdict, verdict.startsWith("We recommend that you continue revising"));
    }

    @Test
    public void threePassesButTheFirstTooOldMeansKeepPractising() {
        // The three sessions score 90%, 90% and 100%, so only the 20-day age of the oldest can
        // separate this case from a pass.
        String verdict = ReadinessAssessor.assessReadiness(list(exam(45, 20), exam(45, 3), exam(50, 1)));
        assertTrue(verdict, verdict.startsWith("We recommend that you continue practising"));
    }
}
