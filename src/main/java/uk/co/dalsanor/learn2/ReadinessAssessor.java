/*
 * Turns a list of practice sessions into one readiness message, judging only the last three in
 * list order. The message depends on whether the list exists, whether it holds at least three
 * sessions, whether any of the last three scored below 84 percent, and whether the oldest of the
 * three was completed within the last 15 days.
 */
package uk.co.dalsanor.learn2;

import java.util.Calendar;
import java.util.List;

import uk.co.dalsanor.mathete.model.Session;

public class ReadinessAssessor {
    public static String assessReadiness(List<Session> mockSessions) {
        StringBuilder rVal = new StringBuilder();

        if (mockSessions == null) {
            rVal.append("There is no performance data on file for the current user.");
        } else {
            int N = mockSessions.size();

            if (N < 3) {
                rVal.append(
                        "We are unable to make an assessment of readiness with less than 3 results.");
            }
            else {
                int low =0;
                int i = 0;
                boolean recentTest = false;
                // Takes the last three entries by position, so the oldest of them is at index 0
                // only if the list is ordered oldest first. With 5 sessions this covers indexes 2
                // to 4.
                List<Session> sessions = mockSessions.subList(N - 3, N);

                for (Session session : sessions) {
                    float percentage = session.getPercentage();
                    if (i == 0) {
                        // Only the oldest of the last three sessions must be within 15 days
                        org.threeten.bp.Instant recordDate = session.getDateCompleted();
                        if (recordDate != null) {
                            // 1296000000 ms is 15 × 86,400,000, which is 15 days. A null
                            // completion date leaves recentTest false, which gives the
                            // keep-practising message when all three scores are high enough.
                            recentTest = recordDate.toEpochMilli() >= Calendar.getInstance().getTimeInMillis() - 1296000000L;
                        }
                    }
                    if (percentage < 84.0F) {
                        low++;
                    }
                    i ++;
                }

                // Low scores take priority over age: a single score of 83.9 gives the revise
                // message even when all three tests are recent.
                if (low > 0) {
                    rVal.append(
                            "We recommend that you continue revising. We believe that a candidate should have at least 3 recent good results before sitting their test.");
                }
                else if (!recentTest){
                    rVal.append(
                            "We recommend that you continue practising. Although you have scored a pass in the last three practice tests, the first of these was more than 15 days ago. We believe that a student should obtain 3 passes out of 3 within the last 15 days before attempting their test.");
                } else {
                    rVal.append(
                            "You have scored a pass in the last three revision session (all within the last 15 days).  You therefore meet the criteria in this software for continuing to the official test.  We recommend that you continue to practice, to ensure the information is fresh in your mind on test day.");
                }
            }
        }

        return rVal.toString();
    }
}
