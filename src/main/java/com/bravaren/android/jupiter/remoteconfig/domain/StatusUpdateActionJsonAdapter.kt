/*
 * Converts StatusUpdateAction to and from a JSON object with the keys button_title and _links.
 * Each value is passed to a String adapter or a StatusUpdateLinks adapter taken from the shared
 * Moshi instance. Both keys are required and must not be null, and any other key is skipped.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StatusUpdateActionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StatusUpdateAction>() {

    /**
     * selectName returns the position of a name in this list, so button_title is 0 and _links is
     * 1; reordering the list breaks the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("button_title", "_links")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "buttonTitle")

    private val statusUpdateLinksAdapter: JsonAdapter<StatusUpdateLinks> =
        moshi.adapter(StatusUpdateLinks::class.java, emptySet(), "links")

    override fun toString(): String {
        return buildString(40) {
            // The capacity 40 equals the output length: 21 characters before the class name, 18
            // for the name and 1 for the closing parenthesis.
            append("GeneratedJsonAdapter(").append("StatusUpdateAction").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): StatusUpdateAction {
        var buttonTitle: String? = null
        var links: StatusUpdateLinks? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> buttonTitle = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("buttonTitle", "button_title", reader)
                1 -> links = statusUpdateLinksAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("links", "_links", reader)
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // Both the name and its value must be consumed, or the unread value would be
                    // taken as the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key keeps its last value, while a key that never appeared leaves its variable
        // null and throws missingProperty.
        return StatusUpdateAction(
            buttonTitle = buttonTitle ?: throw Util.missingProperty("buttonTitle", "button_title", reader),
            links = links ?: throw Util.missingProperty("links", "_links", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StatusUpdateAction?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("button_title")
        stringAdapter.toJson(writer, value_.buttonTitle)
        writer.name("_links")
        statusUpdateLinksAdapter.toJson(writer, value_.links)
        writer.endObject()
    }
}
