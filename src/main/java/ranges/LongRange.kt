/*
 * Closed Long range with step 1; all empty ranges are equal and hash to -1.
 */
package ranges

class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1), ClosedRange<Long> {

    override val start: Long
        get() = first

    override val endInclusive: Long
        get() = last

    override fun contains(value: Long) = first <= value && value <= last

    override fun isEmpty() = first > last

    override fun equals(other: Any?) = other is LongRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Each bound folds its high 32 bits into its low bits before truncation to Int; for example,
     * 0..1 hashes to 31*0+1 = 1.
     */
    override fun hashCode() = if (isEmpty()) -1 else (31 * (first xor first.ushr(32)) + (last xor last.ushr(32))).toInt()

    override fun toString() = "$first..$last"

    companion object {
        val EMPTY = LongRange(1,0)
    }
}
