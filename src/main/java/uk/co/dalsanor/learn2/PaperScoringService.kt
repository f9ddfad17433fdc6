/*
 * Adds no behaviour to SessionRecorder. scorePaper passes its request straight to recordSession
 * and returns that result, and the constructor hands both async tasks to the superclass.
 */
package uk.co.dalsanor.learn2

import app.quiz.AnswerableItem
import app.quiz.AsyncDataTask
import app.quiz.QuestionProgress
import uk.co.dalsanor.mathete.model.Session

/**
 * The session recorder under the name the question model calls: saves the session row, then one
 * progress row per answerable page.
 */
class PaperScoringService(
    sessionCreator: AsyncDataTask<SessionCreator.SessionRequest, Session, Long>,
    progressSaver: AsyncDataTask<AnswerableItem<TheoryQuestion>, QuestionProgress, Long>
) : SessionRecorder(sessionCreator, progressSaver) {

    fun scorePaper(request: SessionCreator.SessionRequest) = recordSession(request)
}
