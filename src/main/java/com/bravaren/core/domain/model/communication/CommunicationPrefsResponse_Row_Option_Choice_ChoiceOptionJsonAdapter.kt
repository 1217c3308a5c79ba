/*
 * Maps one JSON object with the string keys "name", "text" and "value" to a
 * `CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption` and back. `fromJson` scans the keys
 * in any order and skips keys it doesn't know. It then builds the object only when all three
 * values are present and non-null. `toJson` writes the three keys in a fixed order.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_Option_Choice_ChoiceOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption>() {
    /**
     * `selectName` returns 0 for "name", 1 for "text" and 2 for "value", or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "text", "value")

    /**
     * This one String adapter serves all three keys, even though it was requested under "name".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * The capacity of 79 is 21 characters of prefix, 57 of type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(79) {
            append("GeneratedJsonAdapter(").append("CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption").append(')')
        }

    override fun fromJson(reader: JsonReader):
            CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption {
        var name: String? = null
        var text: String? = null
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the last value read wins. An explicit null for any key makes
            // `unexpectedNull` throw at once.
            when (reader.selectName(this.options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                        "text", reader)
                2 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // A key that is absent from the object throws from `missingProperty` here, after the whole
        // object has been consumed.
        return CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            value = value ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always has all three keys, in the order name, text, value, whatever the order
        // was in the input.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
