/*
 * Converts the content block of a destinations question between JSON and
 * DestinationsQuestion.Content. fromJson reads the object once and dispatches each known key, by
 * its index in options, to one of three adapters resolved from Moshi at construction. Any other
 * key is skipped along with its value. Only "options" is required, and the other three properties
 * stay null when absent or null. toJson names all four keys in a fixed order, whatever order they
 * were read in.
 */
package com.bravaren.core.domain.model.travelpreference

import com.bravaren.core.domain.model.search.DestinationType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("ClassName", "DEPRECATION")
class DestinationsQuestion_ContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DestinationsQuestion.Content>() {
    /**
     * Order matters: selectName returns the position here, so 0 is title, 1 description, 2 options
     * and 3 supportedDestinationTypes, matching the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "description",
        "options",
        "supportedDestinationTypes",
    )

    /**
     * Shared by title and description; the name argument only labels lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi
        .adapter(String::class.java, emptySet(), "title")

    /**
     * Non-null list whose elements go through whatever adapter Moshi holds for Destination.
     */
    private val listOfDestinationAdapter: JsonAdapter<List<DestinationsQuestion.Destination>> = moshi
        .adapter(
            Types.newParameterizedType(
                List::class.java,
                DestinationsQuestion.Destination::class.java,
            ),
            emptySet(),
            "options",
        )

    private val nullableListOfDestinationTypeAdapter: JsonAdapter<List<DestinationType>?> = moshi
        .adapter(
            Types.newParameterizedType(
                List::class.java,
                DestinationType::class.java,
            ),
            emptySet(),
            "supportedDestinationTypes",
        )

    override fun fromJson(reader: JsonReader): DestinationsQuestion.Content {
        var title: String? = null
        var description: String? = null
        // The trailing underscore keeps this local apart from the options field that holds the key
        // list.
        var options_: List<DestinationsQuestion.Destination>? = null
        var supportedDestinationTypes: List<DestinationType>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    // nullable property, so no need to unwrap if null is returned
                    title = nullableStringAdapter.fromJson(reader)
                1 ->
                    // nullable property, so no need to unwrap if null is returned
                    description = nullableStringAdapter.fromJson(reader)
                // Unlike the nullable properties, an explicit null for options throws, while an
                // empty array is accepted as an empty list.
                2 ->
                    options_ = listOfDestinationAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull(
                        "options_",
                        "options",
                        reader,
                    )
                3 ->
                    // nullable property, so no need to unwrap if null is returned
                    supportedDestinationTypes = nullableListOfDestinationTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"options": []} yields Content with an empty options list and null title
        // and description, while an object with no "options" key throws missingProperty.
        return DestinationsQuestion.Content(
            title = title,
            description = description,
            options = options_ ?: throw Util.missingProperty("options_", "options", reader),
            supportedDestinationTypes = supportedDestinationTypes, // This will be null if the field was missing
        )
    }

    override fun toJson(writer: JsonWriter, value: DestinationsQuestion.Content?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("options")
        listOfDestinationAdapter.toJson(writer, value.options)
        // With a writer that does not serialize nulls, a null list drops this name, so the output
        // then lacks the key.
        writer.name("supportedDestinationTypes")
        nullableListOfDestinationTypeAdapter.toJson(writer, value.supportedDestinationTypes)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("DestinationsQuestion.Content").append(')')
    }
}
