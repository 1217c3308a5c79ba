/*
 * Converts AuthenticationConfig.Recaptcha to and from a JSON object with enabled and siteKey keys,
 * using Moshi's primitive Boolean adapter and its String adapter. Reading collects both values
 * while skipping unknown keys and checks that both were present only after endObject, so key order
 * in the input doesn't matter. Writing emits enabled before siteKey.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthenticationConfig_RecaptchaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticationConfig.Recaptcha>() {

    /**
     * selectName returns 0 for enabled, 1 for siteKey and -1 otherwise, so this order must match
     * the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "siteKey")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "enabled")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "siteKey")

    override fun fromJson(reader: JsonReader): AuthenticationConfig.Recaptcha {
        // These stay nullable so that a key absent from the JSON can be told apart from a value
        // that was read.
        var enabled: Boolean? = null
        var siteKey: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> enabled = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                1 -> siteKey = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("siteKey", "siteKey", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"enabled":true} fails on siteKey as a missing property. When a key
        // repeats, its last value wins.
        return AuthenticationConfig.Recaptcha(
            enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            siteKey = siteKey ?: throw Util.missingProperty("siteKey", "siteKey", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthenticationConfig.Recaptcha?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, value_.enabled)
        writer.name("siteKey")
        stringAdapter.toJson(writer, value_.siteKey)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("AuthenticationConfig.Recaptcha").append(')')
    }
}
