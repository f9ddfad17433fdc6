package registration

/**
 * Gets the [Gender] enum value which corresponds to the selected option text received from the view. If no [Gender]
 * label can be found matching [selectedGenderText], then [Gender.RATHER_NOT_SAY] is returned.
 */

fun parseGender(selectedGenderText: String): Gender {
    // Exact, case-sensitive label match. "Rather not say" and any unknown text both reach the else
    // branch.
    return when (selectedGenderText) {
        Gender.MALE.label -> Gender.MALE
        Gender.FEMALE.label -> Gender.FEMALE
        else -> Gender.RATHER_NOT_SAY
    }
}
