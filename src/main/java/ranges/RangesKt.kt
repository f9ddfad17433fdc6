/*
 * Int and Long helpers that pick extremes, clamp to bounds and build descending or half-open
 * ranges.
 */
package ranges

/**
 * On ties the first argument is returned.
 */
fun maxOf(a: Int, b:Int) = if (a >= b) a else b

fun maxOf(a: Long, b:Long) = if (a >= b) a else b

fun minOf(a: Int, b: Int) = if (a <= b) a else b

fun minOf(a: Long, b: Long) = if (a <= b) a else b

/**
 * Inverted bounds throw; otherwise 15.coerceIn(0, 10) gives 10 and -3 gives 0.
 */
fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

fun Long.coerceIn(minimumValue: Long, maximumValue: Long): Long {
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}

fun Int.downTo(last: Int): IntProgression = IntProgression.fromClosedRange(this, last, -1)

fun Int.until(endExclusive: Int): IntRange {
    // Here endExclusive - 1 would wrap to Int.MAX_VALUE, so an empty range is returned instead;
    // normally 3.until(6) gives 3..5.
    if (endExclusive <= Int.MIN_VALUE) return IntRange.EMPTY
    return IntRange(this, endExclusive - 1)
}
