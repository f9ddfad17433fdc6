package registration

/**
 * Represents the details collected from the user for product registration.
 */
interface RegistrationUserData {

    /**
     * Nullable here; L2RegistrationData narrows it to a non-null String.
     */
    val email: String?
}
