/*
 * Converts CttRegistrationRequest to and from a JSON object with nine string fields, following
 * Moshi's generated-adapter pattern. fromJson collects each known name into a local, skips unknown
 * names and builds the request only once every field has been seen. toJson writes all nine fields
 * in the same fixed order through one shared String adapter.
 */
package uk.co.dalsanor.learn2.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// simulates GeneratedJsonAdapter
class CttRegistrationRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<CttRegistrationRequest>() {
    /**
     * The position of each name here is the index that selectName returns, so the branches in
     * fromJson must keep this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "device", "email", "mailing", "mailing3rd",
        "name", "productname", "productsku", "type", "version"
    )

    /**
     * One String adapter with no qualifiers serves all nine fields; "device" is only the name used
     * in its error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
    emptySet(), "device"
    )

    override fun fromJson(reader: JsonReader): CttRegistrationRequest {
        reader.beginObject()
        var device: String? = null
        var email: String? = null
        var mailing: String? = null
        var mailing3rd: String? = null
        var name: String? = null
        var productname: String? = null
        var productsku: String? = null
        var type: String? = null
        var version: String? = null

        // An absent key is reported as a missing property, while an explicit JSON null is caught
        // earlier as an unexpected null.
        fun missingNotNull(variable: String?, name: String): String {
            if (variable == null)
                throw Util.missingProperty(name, name, reader)
            return variable
        }

        // If a key repeats, the later value wins; {"email":"a","email":"b"} ends with email = "b".
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null from the string adapter means the JSON held a null, and every field
                // rejects it right away.
                0 -> device = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("device", "device", reader)
                1 -> email = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("email", "email", reader)
                2 -> mailing = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mailing", "mailing", reader)
                3 -> mailing3rd = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mailing3rd", "mailing3rd", reader)
                4 -> name = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                5 -> productname = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productname", "productname", reader)
                6 -> productsku = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productsku", "productsku", reader)
                7 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                8 -> version = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("version", "version", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Fails if the reader is not at the end of the current object.
        reader.endObject()
        // The arguments are checked top to bottom, so an object missing both email and type fails
        // on email.
        return CttRegistrationRequest(
            device = missingNotNull(device,"device"),
            email = missingNotNull(email, "email"),
            mailing = missingNotNull(mailing, "mailing"),
            mailing3rd = missingNotNull(mailing3rd, "mailing3rd"),
            name =  missingNotNull(name, "name"),
            productname = missingNotNull(productname, "productname"),
            productsku = missingNotNull(productsku, "productsku"),
            type = missingNotNull(type, "type"),
            version = missingNotNull(version, "version")
        )
    }

    /**
     * A null value is rejected here, and callers that need nulls must wrap the adapter in
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CttRegistrationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, and none of them is skipped when it holds an empty string.
        writer.beginObject()
        writer.name("device")
        stringAdapter.toJson(writer, value_.device)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("mailing")
        stringAdapter.toJson(writer, value_.mailing)
        writer.name("mailing3rd")
        stringAdapter.toJson(writer, value_.mailing3rd)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("productname")
        stringAdapter.toJson(writer, value_.productname)
        writer.name("productsku")
        stringAdapter.toJson(writer, value_.productsku)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String {
        // The 44 is only the builder's starting capacity and does not limit the length; the result
        // reads GeneratedJsonAdapter(CttRegistrationRequest).
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("CttRegistrationRequest")
                .append(')')
        }
    }
}
