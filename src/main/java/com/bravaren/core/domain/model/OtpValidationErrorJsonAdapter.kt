/*
 * Reads and writes OtpValidationError as a JSON object with one key, showHelp. Unknown keys are
 * skipped, and the object may lack showHelp entirely. There are no required fields, so reading
 * never fails on absent or null values.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OtpValidationErrorJsonAdapter(moshi: Moshi) : JsonAdapter<OtpValidationError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("showHelp")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "showHelp",
    )

    override fun fromJson(reader: JsonReader): OtpValidationError {
        var showHelp: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Both an absent key and an explicit null leave showHelp null, with no exception.
                0 -> showHelp = nullableBooleanAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OtpValidationError(
            showHelp = showHelp,
        )
    }

    override fun toJson(writer: JsonWriter, value_: OtpValidationError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showHelp")
        // A null showHelp is handed to the nullable boolean adapter unchanged.
        nullableBooleanAdapter.toJson(writer, value_.showHelp)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OtpValidationError)"
}
