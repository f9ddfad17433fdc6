package duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Converts the [value] in the specified [sourceUnit] to the corresponding value in [targetUnit].
 *
 * Conversion to larger units may lose precision and return a rounded value.
 * Saturates at the numeric limits if the result overflows the target type.
 */
internal fun convertUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
	// TimeUnit.convert truncates toward zero and saturates at Long.MIN_VALUE and Long.MAX_VALUE.
	return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}

/**
 * Converts the [value] in the specified [sourceUnit] to the corresponding value in [targetUnit],
 * in the same way as [convertUnit].
 */
internal fun convertUnitChecked(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
	// This delegates to TimeUnit.convert, so overflow saturates instead of throwing.
	return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}
