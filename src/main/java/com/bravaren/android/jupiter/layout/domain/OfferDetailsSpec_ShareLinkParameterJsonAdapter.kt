/*
 * Converts OfferDetailsSpec.ShareLinkParameter to and from a JSON object whose name and value
 * strings are both required. One String adapter serves both fields. fromJson fails on an explicit
 * null while scanning keys, and on a missing key after the closing brace.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferDetailsSpec_ShareLinkParameterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OfferDetailsSpec.ShareLinkParameter>() {
    /**
     * Index 1, the JSON key "value", fills the local value_.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "value")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(OfferDetailsSpec.ShareLinkParameter)"

    override fun fromJson(reader: JsonReader): OfferDetailsSpec.ShareLinkParameter {
        var name: String? = null
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name", reader)
                // Error messages for this field label the property "value__" and the JSON key
                // "value".
                1 ->
                    value_ = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("value__", "value", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Key order is free: {"value":"b","name":"a"} builds name a and value b, while
        // {"name":"a"} fails on value.
        return OfferDetailsSpec.ShareLinkParameter(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            value = value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OfferDetailsSpec.ShareLinkParameter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // name is written before value, and both go straight to the shared String adapter.
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
