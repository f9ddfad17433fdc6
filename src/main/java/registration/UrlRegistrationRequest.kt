package registration

/**
 * Base class for registration data senders that use HTTP to submit data.
 */
abstract class UrlRegistrationRequest<in D: RegistrationUserData>(
        val url: String
): RegistrationSender {

    /**
     * Flags reach the server as the words "Yes" or "No", never true/false.
     */
    fun toYesNo(yes: Boolean): String {
        return if (yes) "Yes" else "No"
    }
}
