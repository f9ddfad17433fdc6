/*
 * Loading runs load, then loadData, then onLoad; the base onLoad does nothing, so result stays
 * null until a subclass's onLoad calls parse. ensureLoaded runs that chain only while result is
 * null, so a document that has been read is parsed once. getResult gives the parsed object, or
 * null before loading.
 */
package loader;

import android.content.Context;

import org.simpleframework.xml.core.Persister;

import java.io.InputStream;

/**
 * Loads one XML document into a T with simple-xml. Subclasses open the stream in loadData (or onLoad, which it runs)
 * and hand it to parse.
 */
public abstract class BaseLoader<T> {
    private final Context context;
    private final Class<T> type;
    private T result;

    public BaseLoader(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    public void loadData() throws Exception {
        onLoad();
    }

    public void onLoad() throws Exception {
    }

    public void load() throws Exception {
        loadData();
    }

    public void ensureLoaded() throws Exception {
        if (result == null) {
            load();
        }
    }

    /** Reads the stream (not strictly: unknown elements are skipped) and closes it. */
    protected void parse(InputStream input) {
        try {
            result = new Persister().read(type, input, false);
        } catch (Exception e) {
            // Any read failure becomes an unchecked exception that names the target type and keeps
            // the cause.
            throw new IllegalStateException("Couldn't parse " + type.getSimpleName(), e);
        } finally {
            try {
                // The stream is closed whether or not parsing succeeded; a failure to close is
                // ignored so that it cannot hide the parse outcome.
                input.close();
            } catch (Exception ignored) {
            }
        }
    }

    public T getResult() {
        return result;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "BaseLoader{" + type.getSimpleName() + ", loaded=" + (result != null) + "}";
    }
}
