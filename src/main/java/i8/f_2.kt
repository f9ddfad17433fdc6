package i8

/**
 * A two-argument function; o takes the same pair of arguments.
 */
interface f_2<D, E, V> : g_2<V>, (D, E) -> V {

    fun i(): a_2<D, E, V>

    fun o(first: D, second: E): V

    interface a_2<D, E, V> : d_2, (D, E) -> V
}
