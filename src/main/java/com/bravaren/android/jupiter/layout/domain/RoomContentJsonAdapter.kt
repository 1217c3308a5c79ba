/*
 * Converts RoomContent to and from a JSON object with five keys, of which only title and
 * description are required. fromJson fills local holders as keys arrive in any order. Required
 * strings go through a non-null adapter, while sizeSqm, amenities and policies go through nullable
 * ones. The required pair is checked once the object ends. No constructor parameter has a default,
 * so no mask is tracked and the constructor is called directly. toJson writes all five keys in
 * declaration order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "sizeSqm",
            "description", "amenities", "policies")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "sizeSqm")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "amenities")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RoomContent").append(')')
    }

    override fun fromJson(reader: JsonReader): RoomContent {
        var title: String? = null
        var sizeSqm: String? = null
        var description: String? = null
        var amenities: List<String>? = null
        var policies: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        // Title and description reject an explicit null as soon as it is read,
                        // unlike the three optional keys.
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                // An absent key and an explicit null both leave sizeSqm null, so the two cases
                // cannot be told apart after parsing. The same holds for amenities and policies.
                1 -> sizeSqm = nullableStringAdapter.fromJson(reader)
                2 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                3 -> amenities = nullableListOfStringAdapter.fromJson(reader)
                4 -> policies = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"Suite","amenities":["wifi"]} passes the title check and fails
        // here because description never appeared.
        if (title == null) {
            throw Util.missingProperty("title", "title", reader)
        }
        if (description == null) {
            throw Util.missingProperty("description", "description", reader)
        }
        return RoomContent(
            title = title,
            sizeSqm = sizeSqm,
            description = description,
            amenities = amenities,
            policies = policies
        )
    }

    override fun toJson(writer: JsonWriter, value: RoomContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("sizeSqm")
        // With a null sizeSqm the adapter writes a JSON null. By default Moshi's JsonWriter then
        // drops the whole pair unless serializeNulls is enabled, and the same applies to amenities
        // and policies.
        nullableStringAdapter.toJson(writer, value.sizeSqm)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("amenities")
        nullableListOfStringAdapter.toJson(writer, value.amenities)
        writer.name("policies")
        nullableStringAdapter.toJson(writer, value.policies)
        writer.endObject()
    }
}
