/*
 * An action that takes no arguments and returns nothing.
 */
package app.func;

public interface VoidAction {
    void call();
}
