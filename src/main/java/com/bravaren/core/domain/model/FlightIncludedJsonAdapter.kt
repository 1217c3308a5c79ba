/*
 * Converts FlightIncluded to and from a JSON object keyed "totalPrice", "discount" and "url".
 * fromJson accepts the keys in any order and skips unknown ones. Only after endObject does it
 * check that both required strings arrived. toJson writes all three keys in declaration order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FlightIncludedJsonAdapter(moshi: Moshi) : JsonAdapter<FlightIncluded>() {
    private val options: JsonReader.Options = JsonReader.Options.of("totalPrice", "discount", "url")
    /**
     * One non-null string adapter serves both totalPrice and url, so any change to it affects both
     * fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "totalPrice")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "discount")

    override fun toString(): String = "GeneratedJsonAdapter(FlightIncluded)"

    override fun fromJson(reader: JsonReader): FlightIncluded {
                var totalPrice: String? = null
            var discount: String? = null
            var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> totalPrice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalPrice", "totalPrice", reader)
                1 -> discount = nullableStringAdapter.fromJson(reader)
                // For example, {"totalPrice":"99","url":null} fails here with unexpectedNull,
                // while leaving url out entirely fails later with missingProperty.
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops only the unrecognised key, so skipValue must follow to
                    // consume its value, including any nested object or array, before the loop
                    // reads the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // discount passes through as is, so it is null both when the key is absent and when it is
        // sent as JSON null.
        return FlightIncluded(
            totalPrice = totalPrice ?: throw Util.missingProperty("totalPrice", "totalPrice", reader),
            discount = discount,
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FlightIncluded?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalPrice")
        stringAdapter.toJson(writer, value_.totalPrice)
        writer.name("discount")
        nullableStringAdapter.toJson(writer, value_.discount)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
