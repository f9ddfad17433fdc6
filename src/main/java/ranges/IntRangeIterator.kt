/*
 * Iterates from first to finalElement by step and ends on an exact match, so it never steps beyond
 * finalElement.
 */
package ranges

import kotlin.collections.IntIterator
import java.util.NoSuchElementException

class IntRangeIterator(first: Int, private val finalElement: Int, private val step: Int) : IntIterator() {

    private var notFinished = if (step > 0) first <= finalElement else first >= finalElement
    private var next = if (notFinished) first else finalElement

    override fun hasNext() = notFinished

    override fun nextInt(): Int {
        val value = next
        // For example, 1 to 5 by 2 yields 1, 3, 5; skipping the step at 5 avoids overflow near
        // Int.MAX_VALUE.
        if (value == finalElement) {
            if (!notFinished) throw NoSuchElementException()
            notFinished = false
        } else next += step
        return value
    }
}
