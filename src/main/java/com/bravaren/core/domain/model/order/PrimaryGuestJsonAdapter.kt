/*
 * Converts PrimaryGuest to and from a JSON object with Moshi, using one adapter for required
 * strings and another for nullable ones. fromJson reads keys in any order and skips unknown ones.
 * It also records in a bit mask which of dob, postcode and pan appeared. If all three did, it
 * calls the constructor directly; otherwise it calls a constructor found by reflection and cached
 * in constructorRef, so the absent ones take PrimaryGuest's defaults. toJson writes all eight keys
 * in a fixed order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class PrimaryGuestJsonAdapter(moshi: Moshi) : JsonAdapter<PrimaryGuest>() {
    /**
     * selectName returns a name's index in this list, so this order must match the when branches
     * in fromJson; the JSON keys dob and postcode fill dateOfBirth and postCode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstName", "middleName",
        "lastName", "email", "phoneNumber", "dob", "postcode", "pan")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "firstName")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "middleName")

    /**
     * Set on the first use of the defaulting path and reused after that; it is volatile so one
     * thread sees a constructor stored by another.
     */
    @Volatile private var constructorRef: Constructor<PrimaryGuest>? = null
    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter").append('(').append("PrimaryGuest").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PrimaryGuest {
        // Cleared bits mark defaulted parameters that were present in the JSON.
        var mask0 = -1
        var firstName: String? = null
        var middleName: String? = null
        var lastName: String? = null
        var email: String? = null
        var phoneNumber: String? = null
        var dob: String? = null
        var postcode: String? = null
        var pan: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required name fails at once with unexpectedNull, while a name
                // that never appears fails later with missingProperty.
                0 -> firstName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("firstName",
                    "firstName", reader)
                // middleName has no mask bit, so if it is absent it stays null and that null is
                // passed on.
                1 -> middleName = nullableStringAdapter.fromJson(reader)
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("lastName",
                    "lastName", reader)
                3 -> email = stringAdapter.fromJson(reader) ?: throw unexpectedNull("email", "email",
                    reader)
                4 -> phoneNumber = stringAdapter.fromJson(reader) ?: throw unexpectedNull("phoneNumber",
                    "phoneNumber", reader)
                5 -> {
                    dob = nullableStringAdapter.fromJson(reader)
                    // 0x20 xor -0x1 is every bit except bit 5, so this clears dob's bit; it is
                    // cleared even for an explicit null, so that null replaces the default.
                    mask0 = mask0 and (0x20 xor -0x1)
                }
                6 -> {
                    postcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x40 xor -0x1)
                }
                7 -> {
                    pan = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x80 xor -0x1)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the value as well, which leaves the reader on the next
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff1f has only bits 5, 6 and 7 clear, so equality means dob, postcode and pan were
        // all present; for example, if only dob is present the mask is 0xffffffdf, so the else
        // branch runs with bits 6 and 7 still set.
        if (mask0 == 0xffffff1f.toInt()) {
            return PrimaryGuest(
                firstName = firstName ?: throw missingProperty("firstName", "firstName", reader),
                middleName = middleName,
                lastName = lastName ?: throw missingProperty("lastName", "lastName", reader),
                email = email ?: throw missingProperty("email", "email", reader),
                phoneNumber = phoneNumber ?: throw missingProperty("phoneNumber", "phoneNumber",
                        reader),
                dateOfBirth = dob,
                postCode = postcode,
                pan = pan
            )
        } else {
            val localConstructorRef = this.constructorRef
            val constructorRef = localConstructorRef ?: kotlin.run {
                // Kotlin's default-argument constructor takes the eight strings, then an Int mask
                // whose set bits make those parameters take their defaults, then a marker
                // argument.
                val newConstructor = PrimaryGuest::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = newConstructor
                newConstructor
            }
            // Required fields are still checked here, and the trailing null fills the marker slot.
            return constructorRef.newInstance(
                firstName ?: throw missingProperty("firstName", "firstName", reader),
                middleName, lastName ?: throw missingProperty("lastName", "lastName", reader),
                email ?: throw missingProperty("email", "email", reader),
                phoneNumber ?: throw missingProperty("phoneNumber", "phoneNumber", reader), dob,
                postcode, pan, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: PrimaryGuest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written each time, the nullable ones included, in the same order as
        // options.
        writer.beginObject()
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("middleName")
        nullableStringAdapter.toJson(writer, value_.middleName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("phoneNumber")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("dob")
        nullableStringAdapter.toJson(writer, value_.dateOfBirth)
        writer.name("postcode")
        nullableStringAdapter.toJson(writer, value_.postCode)
        writer.name("pan")
        nullableStringAdapter.toJson(writer, value_.pan)
        writer.endObject()
    }
}
