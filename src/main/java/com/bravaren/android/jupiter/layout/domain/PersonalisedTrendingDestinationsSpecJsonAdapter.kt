/*
 * Reads and writes PersonalisedTrendingDestinationsSpec as a JSON object through Moshi. Each item
 * in the list is decoded and encoded by the adapter Moshi resolves for ItemBlockSpec. fromJson
 * takes title and items in any order, ignores other keys, and requires both to be present and
 * non-null before building the value after the closing brace. toJson writes title, then items.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PersonalisedTrendingDestinationsSpecJsonAdapter(moshi: Moshi) :
    JsonAdapter<PersonalisedTrendingDestinationsSpec>() {
    /**
     * selectName returns 0 for title and 1 for items, matching the when branches below; unmatched
     * names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val listOfItemBlockSpecAdapter: JsonAdapter<List<ItemBlockSpec>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ItemBlockSpec::class.java),
            emptySet(), "items")

    override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("PersonalisedTrendingDestinationsSpec").append(')') }

    override fun fromJson(reader: JsonReader): PersonalisedTrendingDestinationsSpec {
        reader.beginObject()
        var title: String? = null
        var items: List<ItemBlockSpec>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "title", reader)
                // An empty array is accepted and yields an empty list; only a JSON null or an
                // absent key is rejected.
                1 -> items = listOfItemBlockSpecAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input with only a title, the loop ends normally and the items check here throws a
        // missing-property error.
        return PersonalisedTrendingDestinationsSpec(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PersonalisedTrendingDestinationsSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("items")
        listOfItemBlockSpecAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
