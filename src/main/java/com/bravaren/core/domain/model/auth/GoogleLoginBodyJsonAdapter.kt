/*
 * Reads and writes GoogleLoginBody as a JSON object, mapping googleId to userId and tokenId to
 * accessToken, while the other keys match the property names. fromJson stores each known key in a
 * local and tracks the four defaulted properties in an int mask. countryCode and brand have no
 * default and no bit, so a missing one throws in either construction path. When all four defaulted
 * keys were seen, the primary constructor is called directly. Otherwise the cached reflective
 * defaults constructor fills the gaps with empty strings.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GoogleLoginBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GoogleLoginBody>() {
    /**
     * Index order matters: selectName returns 0 to 5 in this order, matching the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "email", "accessToken",
        "givenName", "countryCode", "brand")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "googleId")

    /**
     * Looked up on the first object missing a defaulted key, then reused for later calls.
     */
    @Volatile
    private var constructorRef: Constructor<GoogleLoginBody>? = null

    override fun fromJson(reader: JsonReader): GoogleLoginBody {
        // All bits are set at the start; bits 0 to 3 stand for googleId, email, tokenId and
        // givenName and are cleared as each is read.
        var mask0 = -1
        var googleId: String? = null
        var email: String? = null
        var tokenId: String? = null
        var givenName: String? = null
        var countryCode: String? = null
        var brand: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, name and value, so extra fields in the payload are
            // ignored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws rather than yielding the empty default.
                    googleId = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("googleId", "userId", reader)

                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    email = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("email", "email", reader)

                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    tokenId = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("tokenId", "accessToken", reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    givenName = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("givenName", "givenName", reader)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // No mask bit is cleared here because countryCode has no default; its presence is
                // checked after the loop.
                4 -> {
                    countryCode = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("countryCode", "countryCode", reader)
                }
                5 -> {
                    brand = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("brand", "brand", reader)
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means the four low bits were all cleared. Example: with accessToken absent
        // the mask is 0xfffffff4, so bit 2 stays set and the defaults constructor gives tokenId an
        // empty string.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters on the primary constructor have been set, use each of them.
            return GoogleLoginBody(
                    googleId = googleId!!,
                    email = email!!,
                    tokenId = tokenId!!,
                    givenName = givenName!!,
                    countryCode = countryCode ?: throw Util.missingProperty("countryCode",
                            "countryCode", reader),
                    brand = brand ?: throw Util.missingProperty("brand", "brand", reader)
            )
        }
        else {
            // We have non-null default values, use the constructor that applies defaults
            val localConstructor = this.constructorRef ?:
            GoogleLoginBody::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask and null marker are the arguments the defaults constructor expects
            // after the six properties.
            return localConstructor.newInstance(
                    googleId,
                    email,
                    tokenId,
                    givenName,
                    countryCode ?: throw Util.missingProperty("countryCode", "countryCode", reader),
                    brand ?: throw Util.missingProperty("brand", "brand", reader),
                    mask0,
                    null
            )
        }
    }

    /**
     * Always writes all six keys, including empty strings and the access token.
     */
    override fun toJson(writer: JsonWriter, value_: GoogleLoginBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        this.stringAdapter.toJson(writer, value_.googleId)
        writer.name("email")
        this.stringAdapter.toJson(writer, value_.email)
        writer.name("accessToken")
        this.stringAdapter.toJson(writer, value_.tokenId)
        writer.name("givenName")
        this.stringAdapter.toJson(writer, value_.givenName)
        writer.name("countryCode")
        this.stringAdapter.toJson(writer, value_.countryCode)
        writer.name("brand")
        this.stringAdapter.toJson(writer, value_.brand)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GoogleLoginBody").append(')')
    }
}
