/*
 * Receives one QuestionBase answer through its single onResult method.
 */
package uk.co.dalsanor.learn2;

import app.quiz.QuestionBase;

public interface ResultCallback {
    void onResult(QuestionBase answer);
}
