/*
 * A function that converts one value into a result.
 */
package app.func;

public interface Mapper<T, R> {
    R apply(T t);
}
