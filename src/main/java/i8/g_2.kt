package i8

/**
 * A property whose value has type V (the base of [e_2] and [f_2]).
 */
interface g_2<out V>
