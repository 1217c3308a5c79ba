/*
 * Converts an Alert to and from a JSON object with the string keys title, message and buttonText.
 * fromJson reads the object in one pass, storing each known key in a local and skipping any other
 * key, then checks that all three keys were present before it builds the Alert. toJson writes the
 * three keys back in a fixed order through one shared String adapter.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlertJsonAdapter(moshi: Moshi) : JsonAdapter<Alert>() {

    /**
     * The key order here sets the indexes that selectName returns (0 for title, 1 for message, 2
     * for buttonText), and these must match the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "message", "buttonText")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * 27 is the exact length of the label: 21 characters for the prefix, 5 for Alert and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Alert").append(')')
    }

    override fun fromJson(reader: JsonReader): Alert {
        var title: String? = null
        var message: String? = null
        var buttonText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)

                1 -> message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "message", reader)

                2 -> buttonText = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("buttonText", "buttonText", reader)

                else -> {}
            }
        }
        reader.endObject()
        if (title == null) throw Util.missingProperty("title", "title", reader)
        if (message == null) throw Util.missingProperty("message", "message", reader)
        if (buttonText == null) throw Util.missingProperty("buttonText", "buttonText", reader)
        return Alert(
            title = title,
            message = message,
            buttonText = buttonText
        )
    }

    override fun toJson(writer: JsonWriter, value_: Alert?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("buttonText")
        stringAdapter.toJson(writer, value_.buttonText)
        writer.endObject()
    }
}
