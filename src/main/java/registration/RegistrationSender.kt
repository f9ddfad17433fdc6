package registration

import java.io.IOException

/**
 * Sends registration data to the server.
 */
interface RegistrationSender {

    /**
     * Implementations can expect that [userData] is of the correct type and valid as defined by [RegistrationUserData].
     */
    @Throws(IOException::class)
    fun send(userData: RegistrationUserData)
}
