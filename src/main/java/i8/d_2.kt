package i8

/**
 * A function marker (the base of [f_2.a_2]).
 */
interface d_2
