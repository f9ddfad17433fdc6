/*
 * Closed Int range with step 1, built on IntProgression; all empty ranges are equal and hash to
 * -1.
 */
package ranges

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), ClosedRange<Int> {

    override val start: Int
        get() = first

    override val endInclusive: Int
        get() = last

    override fun contains(value: Int) = first <= value && value <= last

    override fun isEmpty() = first > last

    /**
     * Any two empty ranges match regardless of their bounds, so 5..3 equals 1..0.
     */
    override fun equals(other: Any?) = other is IntRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)

    override fun hashCode() = if (isEmpty()) -1 else 31 * first + last

    override fun toString() = "$first..$last"

    companion object {
        val EMPTY = IntRange(1, 0)
    }
}
