/*
 * Converts InsuranceFeature to and from a JSON object for Moshi. fromJson collects icon, title and
 * isHighlighted into nullable locals and checks the two required ones only after endObject. toJson
 * writes the three keys in a fixed order. One string adapter handles title and one boolean adapter
 * handles isHighlighted in both directions.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class InsuranceFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<InsuranceFeature>() {
    /**
     * Indices 0, 1 and 2 returned by selectName follow this order and must match the when
     * branches.
     */
    private val options = JsonReader.Options.of("icon", "title", "isHighlighted")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, setOf(), "icon")
    private val stringAdapter = moshi.adapter<String>(String::class.java, setOf(), "title")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, setOf(), "isHighlighted")

    /**
     * 38 is the exact length: 21 + 16 for "InsuranceFeature" + 1.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("InsuranceFeature").append(')')
    }

    override fun fromJson(reader: JsonReader): InsuranceFeature {
        var icon: String? = null
        var title: String? = null
        // A nullable Boolean is used so that an absent key stays null, which is different from an
        // explicit false.
        var isHighlighted: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> icon = nullableStringAdapter.fromJson(reader)
                1 -> title = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )

                // A null result is reported through unexpectedNull, which names the property and
                // where the reader is.
                2 -> isHighlighted = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "isHighlighted",
                        "isHighlighted",
                        reader
                    )
                -1 -> {
                    // Unknown keys such as "extra" are consumed and dropped without any error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing title or isHighlighted fails here, after the object is closed. Icon may stay
        // null.
        return InsuranceFeature(
            icon = icon,
            title = title ?: throw Util.missingProperty("title", "title", reader),
            isHighlighted = isHighlighted ?: throw Util.missingProperty("isHighlighted", "isHighlighted", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: InsuranceFeature?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Output key order is fixed, whatever order the keys had on input.
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("isHighlighted")
        booleanAdapter.toJson(writer, value_.isHighlighted)
        writer.endObject()
    }
}
