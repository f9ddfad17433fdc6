/*
 * Helpers for the last element of a Long progression, built on a modulo that never returns a
 * negative value.
 */
package progressions

private fun mod(a: Long, b: Long): Long {
    val mod = a % b
    return if (mod >= 0) mod else mod + b
}

private fun differenceModulo(a: Long, b: Long, c: Long): Long = mod(mod(a, c) - mod(b, c), c)

/**
 * The last element of the progression from [start] towards [end] by [step]: the value nearest to
 * [end] (not beyond it) that is reachable from [start] in whole steps.
 */
fun getProgressionLastElement(start: Long, end: Long, step: Long): Long = when {
    // Example: 0 to 10 by 3 gives 10 minus 1, so 9; 10 down to 0 by -3 gives 0 plus 1, so 1; a
    // start already at or past the end gives the end.
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}
