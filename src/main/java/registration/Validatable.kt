package registration

/**
 * An object that can be validated.
 */
interface Validatable {

    /**
     * RemindMeLaterBase implements this to decide whether the registration reminder shows.
     */
    fun isValid(): Boolean
}
