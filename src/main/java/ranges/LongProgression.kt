/*
 * Long arithmetic progression whose last element comes from getProgressionLastElement and is
 * walked by LongRangeIterator.
 */
package ranges

import kotlin.collections.LongIterator
import progressions.getProgressionLastElement

open class LongProgression (start: Long, endInclusive: Long, step: Long) : Iterable<Long> {

    val first: Long
    val last: Long
    private val step: Long

    init {
        if (step == 0L) throw IllegalArgumentException("Step must be non-zero.")
        if (step == Long.MIN_VALUE) throw IllegalArgumentException("Step must be greater than Long.MIN_VALUE to avoid overflow on negation.")
        this.first = start
        // LongRangeIterator stops only on an exact hit of last, so last must be reachable from
        // start by whole steps.
        this.last = getProgressionLastElement(start, endInclusive, step)
        this.step = step
    }

    override fun iterator(): LongIterator = LongRangeIterator(first, last, step)

    companion object {
    }
}
