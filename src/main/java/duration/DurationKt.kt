package duration

import kotlin.time.DurationUnit

/**
 * Returns the raw duration value for this [Long] amount of [unit].
 *
 * Amounts that fit into the nanosecond range are stored in nanoseconds, others in milliseconds.
 */
fun Long.durationOfUnitLong(unit: DurationUnit): Long {
	// This is MAX_NANOS in the given unit, rounded down; for SECONDS it is 4_611_686_018.
	val maxNanos = convertUnitChecked(MAX_NANOS, DurationUnit.NANOSECONDS, unit)
	return if (this in -maxNanos..maxNanos) {
		rawNanosDuration(convertUnitChecked(this, unit, DurationUnit.NANOSECONDS))
	}
	else {
		// Clamping to ±MAX_MILLIS keeps the shift in rawDuration from overflowing.
		val millis = convertUnit(this, unit, DurationUnit.MILLISECONDS).coerceIn(-MAX_MILLIS, MAX_MILLIS)
		rawSaturatedDuration(millis)
	}
}

/**
 * Returns the raw duration value for this [Int] amount of [unit].
 *
 * Units up to seconds always fit into the nanosecond range.
 */
fun Int.durationOfUnit(unit: DurationUnit): Long {
	// Int.MAX_VALUE seconds is about 2.1e18 ns, which is below MAX_NANOS.
	return if (unit <= DurationUnit.SECONDS) {
		val nanos = convertUnitChecked(this.toLong(), unit, DurationUnit.NANOSECONDS)
		rawNanosDuration(nanos)
	}
	else {
		this.toLong().durationOfUnitLong(unit)
	}
}

private const val NANOS_IN_MILLIS = 1_000_000L
/**
 * This is below Long.MAX_VALUE / 2, so shifting left by one still fits in a Long.
 */
private const val MAX_NANOS = 4_611_686_018_426_999_999L
private const val MAX_MILLIS = Long.MAX_VALUE / 2
private const val MAX_NANOS_IN_MILLIS = MAX_NANOS / NANOS_IN_MILLIS

// The lowest bit marks the unit of the value: 0 for nanoseconds, 1 for milliseconds
internal fun rawDuration(rawValue: Long, unitDiscriminator: Int): Long {
	// 5 ns becomes 10 and 5 ms becomes 11.
	return Duration.fromRawValue((rawValue shl 1) + unitDiscriminator)
}

internal fun rawSaturatedDuration(rawValue: Long): Long {
	return rawDuration(rawValue, 1)
}

internal fun millisToDuration(millis: Long): Long {
	// 1_500 ms fits and is stored as 1_500_000_000 ns.
	return when (millis) {
		in -MAX_NANOS_IN_MILLIS..MAX_NANOS_IN_MILLIS -> rawNanosDuration(millisToNanos(millis))
		else -> rawSaturatedDuration(millis.coerceIn(-MAX_MILLIS, MAX_MILLIS))
	}
}

internal fun rawNanosDuration(rawNanos: Long): Long {
	return rawDuration(rawNanos, 0)
}

internal fun nanosToDuration(nanos: Long): Long {
	// Beyond this range the sub-millisecond part is dropped.
	return when (nanos) {
		in -MAX_NANOS..MAX_NANOS -> rawNanosDuration(nanos)
		else -> rawSaturatedDuration(nanosToMillis(nanos))
	}
}

// Can't overflow if the input is guaranteed to be in the [-MAX_NANOS_IN_MILLIS..MAX_NANOS_IN_MILLIS] range
internal fun millisToNanos(millis: Long): Long = millis * NANOS_IN_MILLIS

// Can't overflow if the input is guaranteed to be in the [-MAX_MILLIS..MAX_MILLIS] range
internal fun nanosToMillis(nanos: Long): Long = nanos / NANOS_IN_MILLIS
