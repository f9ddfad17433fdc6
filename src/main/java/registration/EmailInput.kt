/*
 * Wraps one email value so it can be checked and the form's error text can be built from it.
 */
package registration

import android.util.Patterns

/**
 * Represents the email input field on the user interface.
 */
class EmailInput(private val email: String?) {

    fun isValid(): Boolean {
        return isValidEmail(email)
    }

    /**
     * Uses the same test as isValidEmail, so a valid address yields only the header line.
     */
    fun errorMessage(): String {
        var text = "Required information missing:\n"
        if (email == null || email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            text += "\n - Email address"
        }
        return text
    }
}
