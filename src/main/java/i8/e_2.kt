package i8

/**
 * A value source that can also be invoked directly as a no-argument function.
 */
interface e_2<V> : g_2<V>, () -> V {
    fun get(): V
}
