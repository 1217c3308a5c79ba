/*
 * Reads and writes FacebookProfile as a JSON object with the keys first_name, last_name and email.
 * fromJson stores each known key in a local and clears that field's bit in an int mask. It then
 * builds the profile directly when all three keys were seen. Otherwise it goes through the
 * reflective defaults constructor, which fills the missing fields with their empty defaults.
 * toJson always writes all three keys.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FacebookProfileJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FacebookProfile>() {
    /**
     * Key order fixes the indices selectName returns: 0 first_name, 1 last_name, 2 email.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("first_name", "last_name",
        "email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "givenName")

    @Volatile
    private var constructorRef: Constructor<FacebookProfile>? = null

    override fun fromJson(reader: JsonReader): FacebookProfile {
        // Starts with every bit set. Bits 0, 1 and 2 are cleared when givenName, surname and email
        // are read, and any bit still set tells the defaults constructor to use that parameter's
        // default.
        var mask0 = -1
        var givenName: String? = null
        var surname: String? = null
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val _name = reader.selectName(this.options)
            when (_name) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws instead of falling back to the empty default.
                    givenName = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("givenName", "first_name", reader)

                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    surname = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("surname", "last_name", reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    email = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("email", "email", reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: with only first_name and email present the mask is 0xfffffffa. Bit 1 is still
        // set, so the else branch gives surname its empty default.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters on the primary constructor have been set, use each of them.
            return FacebookProfile(
                givenName = givenName!!,
                surname = surname!!,
                email = email!!
            )
        }
        else {
            // We have non-null default values, use the constructor that applies defaults
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            FacebookProfile::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                givenName,
                surname,
                email,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FacebookProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("first_name")
        this.stringAdapter.toJson(writer, value_.givenName)
        writer.name("last_name")
        this.stringAdapter.toJson(writer, value_.surname)
        writer.name("email")
        this.stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FacebookProfile").append(')')
    }
}
