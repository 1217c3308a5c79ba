/*
 * Converts one destination entry between JSON and DestinationsApiModel.Entry, mapping the JSON key
 * "placeId" to the id property. Both values are required. fromJson gathers them into nullable
 * locals in whatever order the keys arrive, then builds the Entry after endObject and throws if
 * either never appeared. toJson writes them back under the same JSON keys, so a round trip keeps
 * "placeId".
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("ClassName", "DEPRECATION")
class DestinationsApiModel_EntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DestinationsApiModel.Entry>() {
    /**
     * selectName returns a position in this list, which drives the when below: 0 is "placeId", 1
     * is "hasAlert", and -1 is any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("placeId", "hasAlert")

    private val stringAdapter: JsonAdapter<String> = moshi
        .adapter(String::class.java, emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi
        .adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasAlert")

    override fun fromJson(reader: JsonReader): DestinationsApiModel.Entry {
        var id: String? = null
        var hasAlert: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with both the property and the JSON key
                // named, before the missing-property check runs.
                0 ->
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "placeId",
                        reader,
                    )
                1 ->
                    hasAlert = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "hasAlert",
                        "hasAlert",
                        reader,
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs only after the whole object is read; for example, {"hasAlert": true} alone arrives
        // here with id null and throws missingProperty for id/placeId.
        return DestinationsApiModel.Entry(
            id = id ?: throw Util.missingProperty("id", "placeId", reader),
            hasAlert = hasAlert ?: throw Util.missingProperty("hasAlert", "hasAlert", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: DestinationsApiModel.Entry?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("placeId")
        stringAdapter.toJson(writer, value.id)
        writer.name("hasAlert")
        booleanAdapter.toJson(writer, value.hasAlert)
        writer.endObject()
    }

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("DestinationsApiModel.Entry").append(')')
    }
}
