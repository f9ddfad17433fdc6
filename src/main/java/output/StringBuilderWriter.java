/*
 * The Writer's other write methods end up in write(char[], int, int), so all text lands in one
 * builder; flush and close do nothing, and the text can still be read after close.
 */
package output;

import java.io.Writer;

/**
 * A Writer that appends to a StringBuilder; toString gives what was written.
 */
public class StringBuilderWriter extends Writer {
    private final StringBuilder builder;

    public StringBuilderWriter(int capacity) {
        builder = new StringBuilder(capacity);
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        builder.append(cbuf, off, len);
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
