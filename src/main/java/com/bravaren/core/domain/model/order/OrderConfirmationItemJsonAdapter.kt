/*
 * Converts OrderConfirmationItem to and from a JSON object with the keys text, value, isRequired
 * and errorMessage, using Moshi adapters that are created once in the constructor. fromJson maps
 * each key to an index through options, collects the values into local nullable variables, and
 * then builds the item. toJson writes the same four keys in a fixed order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderConfirmationItemJsonAdapter(moshi: Moshi) : JsonAdapter<OrderConfirmationItem>() {
    /**
     * selectName returns the position of a matched name in this list, so this order must match the
     * numbered branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "text",
        "value",
        "isRequired",
        "errorMessage")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isRequired")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    override fun fromJson(reader: JsonReader): OrderConfirmationItem {
        var text: String? = null
        var value__: String? = null
        var isRequired: Boolean? = null
        var errorMessage: String? = null

        reader.beginObject()
        // If a key appears more than once, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field is rejected here. An absent key
                    // is caught only after the loop, by missingProperty.
                    text =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                1 -> {
                    value__ =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("value__", "value", reader)
                }
                2 -> {
                    isRequired =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isRequired", "isRequired", reader)
                }
                3 -> {
                    // A null result is kept as it is, unlike the text, value and isRequired reads,
                    // which throw on null.
                    errorMessage = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // Only errorMessage may be absent, in which case it is null. In each missingProperty call
        // the first argument is the local variable name and the second is the JSON key, for
        // example value__ and value.
        return OrderConfirmationItem(
            text = text ?: throw Util.missingProperty("text", "text", reader),
            value = value__ ?: throw Util.missingProperty("value__", "value", reader),
            isRequired = isRequired ?: throw Util.missingProperty("isRequired", "isRequired", reader),
            errorMessage = errorMessage)
    }

    override fun toJson(writer: JsonWriter, value_: OrderConfirmationItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Whether a null errorMessage is written as null or dropped with its name depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.name("isRequired")
        booleanAdapter.toJson(writer, value_.isRequired)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.endObject()
    }

    override fun toString(): String {

        return buildString {
            append("GeneratedJsonAdapter(OrderConfirmationItem").append(')')
        }
    }
}
