package registration

import android.util.Patterns

/**
 * Validates the given [email] string meets the requirements for registration.
 */

fun isValidEmail(email: String?): Boolean {
    // Null and empty are rejected before the pattern; matches() requires the whole string to
    // match.
    return email != null && email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
