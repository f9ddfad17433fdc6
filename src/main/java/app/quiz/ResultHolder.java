package app.quiz;

/**
 * A holder of results for question evaluated against the user's performance in a {@link QuestionSequence}.
 *
 * @param <Result> The type of result this holder provides.
 */
public interface ResultHolder<Result> {

    Result getResult();
}
