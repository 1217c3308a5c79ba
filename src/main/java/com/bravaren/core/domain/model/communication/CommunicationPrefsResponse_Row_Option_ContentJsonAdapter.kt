/*
 * Converts a `CommunicationPrefsResponse.Row.Option.Content` to and from a JSON object. "title",
 * "id" and "isEnabled" are required strings, while "description" and "choice" may be null or
 * absent. A nested "choice" object is passed to the Choice adapter that the Moshi instance
 * returns, so its own required-key rules apply inside it. Unknown keys are skipped, so extra
 * server fields don't break parsing.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_Option_ContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunicationPrefsResponse.Row.Option.Content>() {
    /**
     * The indices run from 0 for "title" to 4 for "isEnabled", and the `when` branches in
     * `fromJson` match on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
        "choice", "id", "isEnabled")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * This nullable adapter lets "description" hold JSON null, whereas `stringAdapter` is used
     * only for required keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")

    /**
     * A nested "choice" object is parsed by the Choice adapter that Moshi supplies for this type.
     */
    private val nullableChoiceAdapter: JsonAdapter<CommunicationPrefsResponse.Row.Option.Choice?> =
        moshi.adapter(CommunicationPrefsResponse.Row.Option.Choice::class.java, emptySet(),
            "choice")

    /**
     * The capacity of 67 is 21 characters of prefix, 45 of type name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(67) {
            append("GeneratedJsonAdapter(").append("CommunicationPrefsResponse.Row.Option.Content").append(')')
        }

    override fun fromJson(reader: JsonReader):
            CommunicationPrefsResponse.Row.Option.Content {
        var title: String? = null
        var description: String? = null
        var choice: CommunicationPrefsResponse.Row.Option.Choice? = null
        var id: String? = null
        // "isEnabled" is held and parsed as a String through `stringAdapter`, not as a Boolean.
        var isEnabled: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"title":"T","id":"1","isEnabled":"true","choice":null} gives indices 0, 3,
            // 4 and 2. `choice` and `description` end up null, and the object is built.
            when (reader.selectName(this.options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> choice = nullableChoiceAdapter.fromJson(reader)
                3 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                4 -> isEnabled = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isEnabled", "isEnabled", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Only "title", "id" and "isEnabled" throw when absent. "description" and "choice" stay
        // null if they never appeared.
        return CommunicationPrefsResponse.Row.Option.Content(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description,
            choice = choice,
            id = id ?: throw Util.missingProperty("id", "id", reader),
            isEnabled = isEnabled ?: throw Util.missingProperty("isEnabled", "isEnabled", reader)
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: CommunicationPrefsResponse.Row.Option.Content?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order. Null optional values go through the nullable
        // adapters, so whether their keys appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("choice")
        nullableChoiceAdapter.toJson(writer, value_.choice)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("isEnabled")
        stringAdapter.toJson(writer, value_.isEnabled)
        writer.endObject()
    }
}
