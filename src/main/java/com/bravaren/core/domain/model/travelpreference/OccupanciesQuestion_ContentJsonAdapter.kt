/*
 * Reads and writes the Content object of an occupancies question as JSON with four required keys:
 * title, description and subtitle as strings, and options as a list. One string adapter serves all
 * three text fields, and the options list goes to whatever adapter Moshi resolves for
 * List<Option>. Reading gathers each field into a nullable local and builds Content only after the
 * whole object is consumed.
 */
package com.bravaren.core.domain.model.travelpreference

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OccupanciesQuestion_ContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<OccupanciesQuestion.Content>() {

    /**
     * The order of keys here sets the indexes selectName returns: 0 title, 1 description, 2
     * subtitle, 3 options, and -1 for any key not listed.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "description", "subtitle", "options")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    private val listOfOptionAdapter: JsonAdapter<List<OccupanciesQuestion.Content.Option>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                OccupanciesQuestion.Content.Option::class.java
            ),
            emptySet(),
            "options"
        )

    /**
     * 49 = 21 for "GeneratedJsonAdapter(" + 27 for "OccupanciesQuestion.Content" + 1 for ")".
     */
    override fun toString(): String {
        val s =
            StringBuilder(49).append("GeneratedJsonAdapter(").append("OccupanciesQuestion.Content")
                .append(')')
                .toString()
        return s
    }

    override fun fromJson(reader: JsonReader): OccupanciesQuestion.Content {
        reader.beginObject()
        var title: String? = null
        var description: String? = null
        var subtitle: String? = null
        var optionList: List<OccupanciesQuestion.Content.Option>? = null
        // Keys may arrive in any order, and a repeated key overwrites the earlier value. An
        // explicit JSON null for a known key throws at once instead of being treated as missing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 ->
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title",
                        "title",
                        reader
                    )

                1 ->
                    description = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("description", "description", reader)

                2 ->
                    subtitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "subtitle",
                        "subtitle",
                        reader
                    )

                // An empty array is accepted and gives an empty options list; only null is
                // rejected.
                3 ->
                    optionList = listOfOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "options_",
                        "options",
                        reader
                    )

            }
        }
        // The object is closed before the missing-field checks, so an absent key throws only after
        // every present key has been read.
        reader.endObject()
        // Arguments are checked in order, so if several keys are absent the error names title
        // first, then description, subtitle and options.
        return OccupanciesQuestion.Content(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description ?: throw Util.missingProperty(
                "description",
                "description",
                reader
            ),
            subtitle = subtitle ?: throw Util.missingProperty("subtitle", "subtitle", reader),
            options = optionList ?: throw Util.missingProperty("options_", "options", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OccupanciesQuestion.Content?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the fixed order title, description, subtitle, options,
        // whatever order they were read in.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)
        writer.name("options")
        listOfOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }

}
