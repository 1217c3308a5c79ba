/*
 * Reads and writes a Flag as a JSON object with keys "id" and "url", and builds the Flag only
 * after the whole object has been read. fromJson collects each field into a local nullable holder,
 * then checks the required one. toJson writes both keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FlagJsonAdapter(moshi: Moshi) : JsonAdapter<Flag>() {
    /**
     * Option indexes match the when branches in fromJson: 0 is "id" and 1 is "url". Reordering
     * this list without also changing the branches would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = "GeneratedJsonAdapter(Flag)"

    override fun fromJson(reader: JsonReader): Flag {
                var id: String? = null
            var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for the required id fails here. A repeated key simply
                // overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Flag(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            url = url
        )
    }

    override fun toJson(writer: JsonWriter, value_: Flag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
