package registration

/**
 * Gender options displayed in the user interface.
 */

@Suppress("unused")
enum class Gender(val code: Int, val label: String) {

    /**
     * Codes do not follow declaration order; RATHER_NOT_SAY is 0, not 3.
     */
    MALE(1, "Male"),
    FEMALE(2, "Female"),
    RATHER_NOT_SAY(0, "Rather not say")
}
