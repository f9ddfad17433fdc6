/*
 * Holds eleven required strings for a registration request, two more than the Ctt request (age and
 * gender), and Moshi generates its adapter.
 */
package uk.co.dalsanor.learn2.registration

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class L2RegistrationRequest(
    val device: String,
    val email: String,
    val age: String,
    val gender: String,
    val mailing: String,
    val mailing3rd: String,
    val name: String,
    val productname: String,
    val productsku: String,
    val type: String,
    val version: String
)
