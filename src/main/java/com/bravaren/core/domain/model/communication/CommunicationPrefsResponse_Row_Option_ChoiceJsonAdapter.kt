/*
 * Reads and writes one JSON object for `CommunicationPrefsResponse.Row.Option.Choice`, which has
 * the keys "id", "options" and "selectedOption". The constructor asks the Moshi instance for a
 * String adapter, a List-of-ChoiceOption adapter and a nullable ChoiceOption adapter. `fromJson`
 * and `toJson` hand each key's value to those adapters, so each ChoiceOption object is handled by
 * the ChoiceOption adapter that Moshi resolves. In `fromJson`, "id" and "options" are required and
 * "selectedOption" is optional.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CommunicationPrefsResponse_Row_Option_ChoiceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommunicationPrefsResponse.Row.Option.Choice>() {
    /**
     * The position of each name is the index that `selectName` returns: "id" is 0, "options" is 1
     * and "selectedOption" is 2. The `when` branches in `fromJson` depend on this order, so new
     * keys must be appended at the end.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "options",
        "selectedOption")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Each element of the "options" array goes through the ChoiceOption adapter that Moshi returns
     * for this parameterized List type.
     */
    private val listOfChoiceOptionAdapter:
            JsonAdapter<List<CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption::class.java), emptySet(),
            "options")

    private val nullableChoiceOptionAdapter:
            JsonAdapter<CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption?> =
        moshi.adapter(CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption::class.java,
            emptySet(), "selectedOption")

    /**
     * The capacity of 66 is the exact length of the text: 21 characters for the prefix, 44 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(66) {
            append("GeneratedJsonAdapter(").append("CommunicationPrefsResponse.Row.Option.Choice").append(')')
        }

    override fun fromJson(reader: JsonReader): CommunicationPrefsResponse.Row.Option.Choice {
        var id: String? = null
        var options: List<CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption>? = null
        var selectedOption: CommunicationPrefsResponse.Row.Option.Choice.ChoiceOption? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Example: {"id":"a","x":1,"options":[]} matches index 0, then -1 (skipped), then 1,
            // and `selectedOption` stays null. A repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> options = listOfChoiceOptionAdapter.fromJson(reader) ?:
                                throw Util.unexpectedNull("options_", "options", reader)
                // An explicit null is accepted here, and a later null clears a value read earlier.
                2 -> selectedOption = nullableChoiceOptionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // `endObject` must run before the object is built. A missing "id" or "options" makes
        // `missingProperty` throw a JsonDataException.
        return CommunicationPrefsResponse.Row.Option.Choice(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            options = options ?: throw Util.missingProperty("options_", "options", reader),
            selectedOption = selectedOption
        )
    }

    /**
     * Only a nullSafe wrapper of this adapter can write a null Choice.
     */
    override fun toJson(writer: JsonWriter, value_: CommunicationPrefsResponse.Row.Option.Choice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("options")
        listOfChoiceOptionAdapter.toJson(writer, value_.options)
        // Whether a null `selectedOption` keeps its key depends on the writer's serializeNulls
        // setting.
        writer.name("selectedOption")
        nullableChoiceOptionAdapter.toJson(writer, value_.selectedOption)
        writer.endObject()
    }
}
