package uk.co.dalsanor.learn2.registration

/**
 * The CTT registration form's fields, as CttRegistrationRequestJsonAdapter reads and writes them.
 */
data class CttRegistrationRequest(
    val device: String,
    val email: String,
    val mailing: String,
    val mailing3rd: String,
    val name: String,
    val productname: String,
    val productsku: String,
    val type: String,
    val version: String
)
