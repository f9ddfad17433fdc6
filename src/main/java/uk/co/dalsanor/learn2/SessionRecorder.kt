package uk.co.dalsanor.learn2

import scoring.QuestionPage
import scoring.QuestionScore
import scoring.Scorer
import uk.co.dalsanor.mathete.model.Session

class SessionRecorder(
    private val sessionScorer: Scorer<SessionSetup.Arguments, Session, Long>,
    private val questionScorer: Scorer<QuestionPage<TheoryQuestion>, QuestionScore, Long>
) {
    lateinit var session: Session

    // Saves the session, then a score for every question page, in page order
    fun recordSession(arguments: SessionSetup.Arguments) {
        // session is only assigned here, so reading it before recordSession throws
        // UninitializedPropertyAccessException.
        session = sessionScorer.prepare(arguments)
        // The session is saved first so its id can be set on every question score.
        val sessionId = sessionScorer.save(session)
        // index counts every page, so positions keep gaps for non-question pages: pages [intro, Q,
        // Q] give positions 1 and 2.
        arguments.pageList.forEachIndexed { index, page ->
            if (page is QuestionPage<*>) {
                // The page's type argument is not checked at runtime.
                @Suppress("UNCHECKED_CAST")
                val questionScore = questionScorer.prepare(page as QuestionPage<TheoryQuestion>)
                questionScore.setSessionId(sessionId)
                questionScore.setPosition(index)
                questionScore.setSessionType(arguments.sessionType)
                questionScorer.save(questionScore)
            }
        }
    }
}
