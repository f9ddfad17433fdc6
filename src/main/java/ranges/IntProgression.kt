/*
 * Stores a progression's first value, step and normalised last value, rejecting unusable steps,
 * and iterates through IntRangeIterator.
 */
package ranges

import kotlin.collections.IntIterator

/**
 * A progression of Int values from first to last by step; the base of [IntRange].
 */
open class IntProgression(start: Int, endInclusive: Int, step: Int) : Iterable<Int> {

    val first: Int
    val last: Int
    val step: Int

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
        // Negating Int.MIN_VALUE gives Int.MIN_VALUE again, so that step is refused.
        if (step == Int.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.")
        this.first = start
        // The arguments are widened to Long before the call and the result is narrowed back, so
        // last may differ from endInclusive.
        this.last = progressions.getProgressionLastElement(start.toLong(), endInclusive.toLong(), step.toLong()).toInt()
        this.step = step
    }

    override fun iterator(): IntIterator = IntRangeIterator(first, last, step)

    companion object {
        fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression = IntProgression(rangeStart, rangeEnd, step)
    }
}
