/*
 * Iterates from first to finalElement by step and ends on an exact match; calling nextLong past
 * the end throws NoSuchElementException.
 */
package ranges

import kotlin.collections.LongIterator
import java.util.NoSuchElementException

class LongRangeIterator(first: Long, private val finalElement: Long, private val step: Long) : LongIterator() {
    private var notFinished = if (step > 0) first <= finalElement else first >= finalElement
    /**
     * For an empty span, next holds finalElement with notFinished false, so the first nextLong
     * throws.
     */
    private var next = if (notFinished) first else finalElement

    override fun hasNext() = notFinished

    override fun nextLong(): Long {
        val value = next
        if (value == finalElement) {
            if (!notFinished) throw NoSuchElementException()
            notFinished = false
        } else next += step
        return value
    }

}
