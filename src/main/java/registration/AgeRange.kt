package registration

/**
 * Age range options displayed in the user interface.
 */

@Suppress("unused")
enum class AgeRange(val code: Int?, val label: String) {

    YOUNG(0, "16-25"),
    STILL_YOUNG(1, "26-39"),
    A_BIT_OLD(2, "40+"),
    /**
     * The only option with a null code, so callers reading code must handle null.
     */
    RATHER_NOT_SAY(null, "Rather not say")
}
