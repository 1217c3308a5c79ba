/*
 * Reads and writes OrderTravellerDetails as a JSON object with two required string keys, firstname
 * and surname. fromJson matches keys through the options table, decodes both values with one
 * shared String adapter, skips any other key, and builds the object only after the closing brace.
 * toJson writes both keys in the same order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderTravellerDetailsJsonAdapter(
        moshi: Moshi
) : JsonAdapter<OrderTravellerDetails>() {
    /**
     * Index 0 is firstname and index 1 is surname, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstname", "surname")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "firstname")

    /**
     * The capacity of 43 is 21 prefix characters, 21 for OrderTravellerDetails and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("OrderTravellerDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderTravellerDetails {
        var firstname: String? = null
        var surname: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws here, while an absent key throws only after the object
                // closes.
                0 -> firstname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "firstname", "firstname", reader)
                1 -> surname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "surname", "surname", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"firstname":"A"} fails here on surname.
        return OrderTravellerDetails(
                firstname = firstname ?: throw Util.missingProperty("firstname", "firstname",
                    reader),
                surname = surname ?: throw Util.missingProperty("surname", "surname", reader)
        )
    }

    /**
     * Null throws; wrap with nullSafe() to write it.
     */
    override fun toJson(writer: JsonWriter, value_: OrderTravellerDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstname")
        stringAdapter.toJson(writer, value_.firstname)
        writer.name("surname")
        stringAdapter.toJson(writer, value_.surname)
        writer.endObject()
    }
}
