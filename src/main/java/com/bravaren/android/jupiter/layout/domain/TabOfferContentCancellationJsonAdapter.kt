/*
 * Converts between JSON objects and TabOfferContentCancellation, whose "type" string and
 * "description" string list are both required. fromJson reads the object key by key and matches
 * each name against options. It hands each value to the adapter taken from the Moshi instance,
 * then checks that both keys were seen before building the result. toJson writes both keys in a
 * fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TabOfferContentCancellationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TabOfferContentCancellation>() {
    /**
     * Position in this list is the index selectName returns: 0 for "type" and 1 for "description".
     * The when branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "type",
            "description",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "type",
        )
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "description",
        )

    /**
     * Capacity 49 is the exact output length: 21 characters of "GeneratedJsonAdapter(", 27 of the
     * class name and one ')'.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TabOfferContentCancellation").append(')')
    }

    override fun fromJson(reader: JsonReader): TabOfferContentCancellation {
        var type: String? = null
        var description: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key not in options yields -1, and its name and value are skipped, so extra keys
            // are ignored. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                    }
                }
                1 -> {
                    description = listOfStringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull(
                            "description",
                            "description",
                            reader,
                        )
                    }
                }
                else -> Unit
            }
        }

        reader.endObject()
        // An explicit JSON null fails inside the loop via unexpectedNull, while a key that never
        // appeared fails here via missingProperty; for example {"type":"x"} throws for
        // "description".
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (description == null) {
            throw Util.missingProperty("description", "description", reader)
        }

        return TabOfferContentCancellation(type, description)
    }

    override fun toJson(writer: JsonWriter, value_: TabOfferContentCancellation?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("description")
        listOfStringAdapter.toJson(writer, value_.description)
        writer.endObject()
    }
}
