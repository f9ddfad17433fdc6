/*
 * A callback that receives one value and returns nothing.
 */
package app.func;

public interface Consumer<T> {
    void accept(T value);
}
