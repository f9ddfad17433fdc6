package app.quiz;

import uk.co.dalsanor.mathete.model.MVQuestion;

/**
 * Exposes behavior for operating on questions but tied to a larger context other than just the
 * individual question item.
 *
 * @param <P> The type of question managed here.
 */
public interface QuestionContainer<P extends AnswerableItem<Q>, Q extends MVQuestion> {
}
