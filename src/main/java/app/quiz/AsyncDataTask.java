package app.quiz;

/**
 * A class that represents a job that computes a result from some input and can then save that
 * result to a persistent store.
 *
 * @param <Arguments> The type of input accepted by the task.
 * @param <Data> The type that is outputted, then saved to a persistent store.
 * @param <PersistentResult> The type that is returned after saving to a persistent store, or null if
 *                           nothing gets saved.
 */
public abstract class AsyncDataTask<Arguments, Data, PersistentResult> {


    /**
     * Computing and saving are separate steps. saveResult receives the value that doInBackground
     * returned.
     */
    public AsyncDataTask() {}

    public abstract Data doInBackground (Arguments arguments);

    public abstract PersistentResult saveResult(Data result);
}
