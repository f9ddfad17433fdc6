/*
 * Converts an L2RegistrationRequest to and from a JSON object with eleven string fields, all
 * required and non-null. Reading matches each key against a fixed names table and stores the value
 * in a local variable. Unknown keys are skipped. After the object closes, any field still unset
 * raises an error that names it. Writing emits all eleven names in one fixed order, whatever order
 * they were read in. A single String adapter, obtained once from the supplied Moshi, reads and
 * writes every field.
 */
package uk.co.dalsanor.learn2.registration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class L2RegistrationRequestJsonAdapter(moshi: Moshi) : JsonAdapter<L2RegistrationRequest>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches 0
     * to 10 depend on this exact order. Inserting a name in the middle would shift every later
     * branch onto the wrong variable. For example, "age" sits at index 2, so its value is handled
     * by branch 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "device",
        "email",
        "age",
        "gender",
        "mailing",
        "mailing3rd",
        "name",
        "productname",
        "productsku",
        "type",
        "version"
    )
    /**
     * This one String adapter serves all eleven fields. "device" is only the property name passed
     * along with the lookup, and the empty set means no qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "device"
    )

    /**
     * Consumes exactly one JSON object. If a key appears twice, the later value overwrites the
     * earlier one, because each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): L2RegistrationRequest {
        reader.beginObject()
        // Null in these locals means the key has not been seen yet. That is separate from a JSON
        // null, which the branches reject as soon as it is read.
        var device: String? = null
        var email: String? = null
        var age: String? = null
        var gender: String? = null
        var mailing: String? = null
        var mailing3rd: String? = null
        var name: String? = null
        var productname: String? = null
        var productsku: String? = null
        var type: String? = null
        var version: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key that is not in options. Both the name and
                    // its value must be skipped to keep the reader aligned on the next key, so
                    // extra keys in the input do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key that is present but holds JSON null fails here with unexpectedNull. A
                    // key that is absent fails later with missingProperty, so the two cases
                    // produce different errors.
                    device = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "device",
                        "device",
                        reader
                    )
                }
                1 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "email",
                        "email",
                        reader
                    )
                }
                2 -> {
                    age = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "age",
                        "age",
                        reader
                    )
                }
                3 -> {
                    gender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "gender",
                        "gender",
                        reader
                    )
                }
                4 -> {
                    mailing = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mailing",
                        "mailing",
                        reader
                    )
                }
                5 -> {
                    mailing3rd = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mailing3rd",
                        "mailing3rd",
                        reader
                    )
                }
                6 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )
                }
                7 -> {
                    productname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productname",
                        "productname",
                        reader
                    )
                }
                8 -> {
                    productsku = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productsku",
                        "productsku",
                        reader
                    )
                }
                9 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                }
                10 -> {
                    version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version",
                        "version",
                        reader
                    )
                }
            }
        }
        // The required-field checks run only after the whole object has been consumed. Because
        // each elvis is evaluated in argument order, the error names the first absent field in
        // constructor order, here starting with device.
        reader.endObject()
        return L2RegistrationRequest(
            device = device ?: throw Util.missingProperty("device", "device", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            age = age ?: throw Util.missingProperty("age", "age", reader),
            gender = gender ?: throw Util.missingProperty("gender", "gender", reader),
            mailing = mailing ?: throw Util.missingProperty("mailing", "mailing", reader),
            mailing3rd = mailing3rd ?: throw Util.missingProperty("mailing3rd", "mailing3rd", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            productname = productname
                ?: throw Util.missingProperty("productname", "productname", reader),
            productsku = productsku
                ?: throw Util.missingProperty("productsku", "productsku", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    /**
     * A null value throws rather than writing a JSON null, so callers that need nulls must use the
     * nullSafe wrapper. Every field is non-null, so each one is written as a string.
     */
    override fun toJson(writer: JsonWriter, value_: L2RegistrationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device")
        stringAdapter.toJson(writer, value_.device)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("age")
        stringAdapter.toJson(writer, value_.age)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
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

    /**
     * The initial capacity of 43 exactly fits the result
     * "GeneratedJsonAdapter(L2RegistrationRequest)", which is 21 plus 21 plus 1 characters.
     */
    override fun toString(): String {
        return StringBuilder(43).apply {
            append("GeneratedJsonAdapter(")
            append("L2RegistrationRequest")
            append(')')
        }.toString()
    }
}
