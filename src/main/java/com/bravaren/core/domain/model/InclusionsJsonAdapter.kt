/*
 * Converts Inclusions to and from a JSON object whose six fields are all nullable. fromJson routes
 * each key by its Options index to one of three delegate adapters, for strings, string lists and
 * DetailedInclusion lists, all obtained from Moshi at construction. Absent keys and JSON nulls
 * both leave a field null, so no key is required. toJson writes all six keys in the same order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class InclusionsJsonAdapter(moshi: Moshi) : JsonAdapter<Inclusions>() {
    /**
     * Indices 0 to 5 follow this order and must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "luxPlusTagTitle",
            "description", "descriptions", "highlights", "items")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "title")
    /**
     * Types.newParameterizedType builds List<String> so Moshi supplies an adapter that decodes
     * each element as a String.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "descriptions")
    private val nullableListOfDetailedInclusionAdapter: JsonAdapter<List<DetailedInclusion>?> =
            moshi.adapter<List<DetailedInclusion>?>(Types.newParameterizedType(List::class.java,
            DetailedInclusion::class.java), emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(Inclusions)"

    override fun fromJson(reader: JsonReader): Inclusions {
        var title: String? = null
        var luxPlusTagTitle: String? = null
        var description: String? = null
        var descriptions: List<String>? = null
        var highlights: String? = null
        var items: List<DetailedInclusion>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, and a later null clears it.
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> luxPlusTagTitle = nullableStringAdapter.fromJson(reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> descriptions = nullableListOfStringAdapter.fromJson(reader)
                4 -> highlights = nullableStringAdapter.fromJson(reader)
                5 -> items = nullableListOfDetailedInclusionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested arrays or objects included,
                    // keeping the reader on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Inclusions(
                title = title,
                luxPlusTagTitle = luxPlusTagTitle,
                description = description,
                descriptions = descriptions,
                highlights = highlights,
                items = items
        )
    }

    override fun toJson(writer: JsonWriter, value: Inclusions?) {
        // Only a null Inclusions is rejected, and null fields inside it go through the nullable
        // adapters.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("luxPlusTagTitle")
        nullableStringAdapter.toJson(writer, value.luxPlusTagTitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("descriptions")
        nullableListOfStringAdapter.toJson(writer, value.descriptions)
        writer.name("highlights")
        nullableStringAdapter.toJson(writer, value.highlights)
        writer.name("items")
        nullableListOfDetailedInclusionAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
