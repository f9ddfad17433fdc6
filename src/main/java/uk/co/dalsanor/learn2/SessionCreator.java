/*
 * Turns a finished set of questions into a Session record that DatabaseSaveTask saves.
 * doInBackground counts answerable and correct questions and judges pass or fail with the
 * subclass's pass mark. It then copies timing, type, paper, strategy and subscription from the
 * request.
 */
package uk.co.dalsanor.learn2;

import app.quiz.AnswerableItem;
import app.quiz.DatabaseSaveTask;
import app.quiz.QuestionBase;

import java.util.List;

import uk.co.dalsanor.imagitechlibrary.IDbTable;
import uk.co.dalsanor.imagitechlibrary.model.QuestionWizardModel;
import uk.co.dalsanor.mathete.model.Session;

public abstract class SessionCreator extends DatabaseSaveTask<SessionCreator.SessionRequest, Session> {

    abstract protected int getPassMark();

    /**
     * Compares the percentage correct with the pass mark: 43 of 50 gives 86.0, which passes a mark
     * of 86. With no answerable questions, 0/0 is NaN and the comparison is false, so the session
     * fails.
     */
    protected boolean isPassing(int questionCount, int correctAnswers, List<QuestionBase> questions) {
        return (100f * correctAnswers / questionCount) >= getPassMark();
    }

    @Override
    public Session doInBackground(SessionRequest request) {
        // Timings are read from the listener when this task runs, so the completion time is taken
        // at that point.
        org.threeten.bp.Instant dateStarted = request.timeListener.getStartTime();
        long timeElapsed = request.timeListener.getTimeSpent();
        org.threeten.bp.Instant dateCompleted = request.timeListener.getCurrentTime();
        int sessionType = request.sessionType;
        PracticeType strategy = request.strategy.getMode();
        String paperId = request.paperId;
        List<QuestionBase> questions = request.questions;

        int answered = 0;
        int correct = 0;
        // Count the answerable questions and how many of them are correct.
        for (QuestionBase question: questions) {
            if (question instanceof AnswerableItem) {
                answered++;
                if (((AnswerableItem) question).isCorrect()) {
                    correct++;
                }
            }
        }

        boolean passed = isPassing(answered, correct, questions);

        Session session = new Session();
        session.setTotalQuestions(answered);
        session.setCorrectQuestions(correct);
        session.setDateStarted(dateStarted);
        session.setDateCompleted(dateCompleted);
        session.setPassedFlag(passed);
        session.setTimeElapsed(timeElapsed);
        // sessionType holds strategy.getType(), taken when the request was built.
        session.setType(sessionType);
        session.setPaperId(paperId);
        session.setStrategy(strategy);
        session.setSubscriptionId(request.subscriptionId);

        return session;
    }

    /**
     * Inputs for one session. sessionType is read from the strategy once, in the constructor.
     */
    public static class SessionRequest {
        public final List<QuestionBase> questions;
        private final String paperId;
        private final QuestionWizardModel.OnGetTimeListener timeListener;
        private final SessionStrategy strategy;
        public final long subscriptionId;
        final int sessionType;

        /**
         * Calls strategy.getType() at once, so strategy must not be null.
         */
        public SessionRequest(List<QuestionBase> questions, SessionStrategy strategy, String paperId, QuestionWizardModel.OnGetTimeListener timeListener, long subscriptionId) {
            this.questions = questions;
            this.paperId = paperId;
            this.timeListener = timeListener;
            this.strategy = strategy;
            this.sessionType = strategy.getType();
            this.subscriptionId = subscriptionId;
        }
    }

    public SessionCreator(IDbTable<Session> table) {
        super(table);
    }
}
