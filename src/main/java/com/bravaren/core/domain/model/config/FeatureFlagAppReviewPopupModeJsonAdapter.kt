/*
 * Reads and writes a FeatureFlagAppReviewPopupMode as a JSON object with a single "value" key, and
 * hands the enum itself to an adapter obtained from Moshi. fromJson walks every key in the object
 * and skips unknown ones. It keeps the last "value" it sees, and it throws if that value is null
 * or never appears. toJson throws on a null model, so callers must wrap this adapter with
 * nullSafe() to allow nulls.
 */
package com.bravaren.core.domain.model.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FeatureFlagAppReviewPopupModeJsonAdapter(moshi: Moshi) : JsonAdapter<FeatureFlagAppReviewPopupMode>() {
    /**
     * selectName returns 0 for "value" because of its position in this list, which matches the 0
     * branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val valueAdapter: JsonAdapter<FeatureFlagAppReviewPopupMode.Value> =
        moshi.adapter(FeatureFlagAppReviewPopupMode.Value::class.java, emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(FeatureFlagAppReviewPopupMode)"

    override fun fromJson(reader: JsonReader): FeatureFlagAppReviewPopupMode? {
        reader.beginObject()

        var value: FeatureFlagAppReviewPopupMode.Value? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // The unknown key's name and its value must both be skipped so that the reader
                    // stays positioned on the next key.
                    reader.skipValue()
                }
                0 -> {
                    value = valueAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)
                }
            }
        }

        reader.endObject()

        return FeatureFlagAppReviewPopupMode(
            value = value ?: throw Util.missingProperty("value__", "value", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: FeatureFlagAppReviewPopupMode?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
