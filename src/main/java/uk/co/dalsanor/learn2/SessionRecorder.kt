/*
 * Records a finished session and one score per question page through two scorer objects. Each
 * scorer's doInBackground and saveResult are called directly, so all the work runs on the calling
 * thread. Session saving comes first, since its returned id links every question score to that
 * session.
 */
package uk.co.dalsanor.learn2

import app.quiz.AnswerableItem as QuestionPage
import app.quiz.AsyncDataTask as Scorer
import app.quiz.QuestionProgress as QuestionScore
import uk.co.dalsanor.learn2.SessionCreator.SessionRequest as SessionSetupArguments
import uk.co.dalsanor.mathete.model.Session

open class SessionRecorder(
    private val sessionScorer: Scorer<SessionSetupArguments, Session, Long>,
    private val questionScorer: Scorer<QuestionPage<TheoryQuestion>, QuestionScore, Long>
) {
    /**
     * Assigned only by recordSession; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var session: Session

    // Saves the session, then a score for every question page, in page order
    fun recordSession(arguments: SessionSetupArguments) {
        session = sessionScorer.doInBackground(arguments)
        val sessionId = sessionScorer.saveResult(session)
        // The index counts every entry in questions, including ones that are not pages. For [page,
        // other, page], the two saved scores get orders 0 and 2.
        arguments.questions.forEachIndexed { index, page ->
            if (page is QuestionPage<*>) {
                // Only the outer QuestionPage type is checked at runtime, so the TheoryQuestion
                // element type is assumed, not verified.
                @Suppress("UNCHECKED_CAST")
                val questionScore = questionScorer.doInBackground(page as QuestionPage<TheoryQuestion>)
                questionScore.setSessionId(sessionId)
                questionScore.setSessionOrder(index)
                questionScore.setSubscriptionId(arguments.subscriptionId)
                questionScorer.saveResult(questionScore)
            }
        }
    }
}
