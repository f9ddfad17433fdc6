/*
 * Declares the Retrofit endpoint that L2RegistrationSender calls to post registration answers as a
 * form.
 */
package registration

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegistrationApi {

    @FormUrlEncoded
    @POST("/reg/registration-app.php")
    fun register(
            @Field("age") age: String,
            @Field("device") device: String,
            @Field("email") email: String,
            @Field("gender") gender: String,
            @Field("mailing") mailing: String,
            @Field("mailing3rd") mailing3rd: String,
            @Field("name") name: String,
            @Field("productname") productname: String,
            @Field("productsku") productsku: String,
            @Field("type") type: String,
            @Field("version") version: String
    ): Call<ResponseBody>
}
