/*
 * A function of two arguments that returns a result.
 */
package app.func;

public interface BiMapper<T1, T2, R> {
    R apply(T1 value1, T2 value2);
}
