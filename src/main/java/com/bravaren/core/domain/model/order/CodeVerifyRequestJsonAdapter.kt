/*
 * Maps CodeVerifyRequest to and from a JSON object that holds one required string under "code";
 * any other keys are skipped when reading.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CodeVerifyRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CodeVerifyRequest>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Capacity 39 fits the label exactly: 21 prefix characters, 17 for CodeVerifyRequest and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CodeVerifyRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): CodeVerifyRequest {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is rejected here, while a body such as {} reaches
                // missingProperty after endObject; both cases raise a JsonDataException.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CodeVerifyRequest(
                code = code ?: throw Util.missingProperty("code", "code", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value_: CodeVerifyRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes {"code": value} with no other keys, which is the same shape that fromJson
        // accepts.
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
