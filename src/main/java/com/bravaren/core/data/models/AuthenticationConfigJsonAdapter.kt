/*
 * Converts AuthenticationConfig to and from JSON with Moshi. The nested recaptcha object goes to
 * the adapter Moshi supplies for AuthenticationConfig.Recaptcha. Reading keeps the recaptcha key,
 * skips every other key, and then builds the config. Writing emits a single recaptcha key.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthenticationConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthenticationConfig>() {

    /**
     * selectName returns 0 for recaptcha and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recaptcha")

    private val recaptchaAdapter: JsonAdapter<AuthenticationConfig.Recaptcha> =
        moshi.adapter<AuthenticationConfig.Recaptcha>(AuthenticationConfig.Recaptcha::class.java, emptySet(), "recaptcha")

    override fun fromJson(reader: JsonReader): AuthenticationConfig {
        var recaptcha: AuthenticationConfig.Recaptcha? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> recaptcha = recaptchaAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("recaptcha", "recaptcha", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A recaptcha key that never appears fails here as a missing property, while an explicit
        // null fails earlier as an unexpected null.
        return AuthenticationConfig(
            recaptcha = recaptcha ?: throw Util.missingProperty("recaptcha", "recaptcha", reader)                    )
    }

    override fun toJson(writer: JsonWriter, value_: AuthenticationConfig?) {
        // Null values are rejected here; callers wrap the adapter with nullSafe() to write them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recaptcha")
        recaptchaAdapter.toJson(writer, value_.recaptcha)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AuthenticationConfig").append(')')
    }
}
