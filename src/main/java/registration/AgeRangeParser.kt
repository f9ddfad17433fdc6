package registration

/**
 * Gets the [AgeRange] enum value which corresponds to the selected option text received from the view. If none of the
 * [AgeRange] labels match the [ageText], then [AgeRange.RATHER_NOT_SAY] is returned.
 */

fun parseAgeRange(ageText: String): AgeRange {
    // Exact, case-sensitive label match. Unknown or empty text falls through to RATHER_NOT_SAY.
    AgeRange.values().forEach {
        if (it.label == ageText) return it
    }
    return AgeRange.RATHER_NOT_SAY
}
