/*
 * fromRawValue returns its argument unchanged, leaving the raw encoding intact.
 */
package duration

/**
 * Raw duration values: the amount shifted left by one, with the lowest bit marking the unit.
 */
object Duration {
    fun fromRawValue(rawValue: Long): Long = rawValue
}
