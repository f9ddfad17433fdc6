package app.quiz;

/**
 * Defines a function from some input to some output.
 *
 * @param <Argument> The type of the input parameter for this function
 * @param <Result> The type of result from this function
 */
public interface Evaluator<Argument, Result> {

    /**
     * Evaluates the input and returns a result.
     *
     * @param argument the input to evaluate.
     * @return a non-null result.
     */
    Result evaluate(Argument argument);
}
