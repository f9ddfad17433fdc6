/*
 * Loads the questions of one session through a QuestionListLoader and keeps that loader's tag as
 * the session token. Call loadQuestions before getSessionToken, which returns null until then.
 */
package uk.co.dalsanor.learn2;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class SessionLoader {
    private final Context context;
    private final SessionStrategy strategy;
    public final ExtendedDbTables datasetTables;
    /**
     * Public and mutable; each call to loadQuestions reads its current value.
     */
    public Long sessionId;
    private String sessionToken;

    public SessionLoader(Context context,
                         SessionStrategy strategy,
                         Long sessionId,
                         ExtendedDbTables datasetTables) {
        this.context = context;
        this.strategy = strategy;
        this.sessionId = sessionId;
        this.datasetTables = datasetTables;
    }

    public List<TheoryQuestion> loadQuestions() {
        QuestionListLoader questionLoader = new QuestionListLoader(context,
                strategy,
                sessionId,
                datasetTables);

        // The token is refreshed on every load, even when no questions come back.
        sessionToken = questionLoader.getTag();

        List<TheoryQuestion> questions = questionLoader.getAnswers();

        // A null answer list becomes an empty list, so this method never returns null.
        return questions != null
                ? questions
                : Collections.<TheoryQuestion>emptyList();
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
