/*
 * Converts InsuranceOptions to and from a JSON object for Moshi. All three properties are required
 * booleans, and one boolean adapter serves all of them. fromJson fills nullable locals in whatever
 * order the keys arrive and builds the object only after endObject. It throws if any key was
 * absent or yielded null. toJson writes the three keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InsuranceOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<InsuranceOptions>() {
    private val options =
        JsonReader.Options.of("isDomestic", "isRequiredUSAQuestion", "isRequiredSeniorCount")
    /**
     * This one adapter is reused for all three keys.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, setOf(), "isDomestic")

    /**
     * 38 is the exact length: 21 + 16 for "InsuranceOptions" + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("InsuranceOptions")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): InsuranceOptions {
        // Each flag starts as null so that a missing key is caught later. If a key repeats, the
        // last value wins.
        var isDomestic: Boolean? = null
        var isRequiredUSAQuestion: Boolean? = null
        var isRequiredSeniorCount: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result is reported through unexpectedNull, which names the key and where
                // the reader is.
                0 -> isDomestic = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isDomestic", "isDomestic", reader)
                1 -> isRequiredUSAQuestion = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isRequiredUSAQuestion",
                        "isRequiredUSAQuestion",
                        reader
                    )

                2 -> isRequiredSeniorCount = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isRequiredSeniorCount",
                        "isRequiredSeniorCount",
                        reader
                    )

                -1 -> {
                    // selectName returns -1 for unknown keys without consuming them. Both calls
                    // are needed to move past the name and its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing flag raises missingProperty in argument order. For example, an object
        // holding only isDomestic fails on isRequiredUSAQuestion first.
        return InsuranceOptions(
            isDomestic = isDomestic ?: throw Util.missingProperty("isDomestic", "isDomestic", reader),
            isRequiredUSAQuestion = isRequiredUSAQuestion
                ?: throw Util.missingProperty(
                    "isRequiredUSAQuestion",
                    "isRequiredUSAQuestion",
                    reader
                ),
            isRequiredSeniorCount = isRequiredSeniorCount
                ?: throw Util.missingProperty(
                    "isRequiredSeniorCount",
                    "isRequiredSeniorCount",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, value_: InsuranceOptions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is always written, in the same order as the options list.
        writer.beginObject()
        writer.name("isDomestic")
        booleanAdapter.toJson(writer, value_.isDomestic)
        writer.name("isRequiredUSAQuestion")
        booleanAdapter.toJson(writer, value_.isRequiredUSAQuestion)
        writer.name("isRequiredSeniorCount")
        booleanAdapter.toJson(writer, value_.isRequiredSeniorCount)
        writer.endObject()
    }
}
