/*
 * Reads and writes OptionInclusions as a JSON object through Moshi. fromJson collects description
 * and bonus in any order, skips unknown keys, and builds the value after the closing brace.
 * Description must be present and non-null, while bonus may be absent or null and then stays null.
 * toJson writes description first, then bonus.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OptionInclusionsJsonAdapter(moshi: Moshi) : JsonAdapter<OptionInclusions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("description", "bonus")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "description")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "bonus")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OptionInclusions").append(')') }

    override fun fromJson(reader: JsonReader): OptionInclusions {
        reader.beginObject()
        var description: String? = null
        var bonus: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null description fails immediately as an unexpected null; a missing one
                // is reported only after endObject, as a missing property.
                0 -> description = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("description", "description", reader)
                // There is no null check here: both an explicit null and an absent key leave bonus
                // null, so the two cases can't be told apart afterwards.
                1 -> bonus = nullableListOfStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OptionInclusions(
            description = description ?:
                    throw Util.missingProperty("description", "description", reader),
            bonus = bonus
        )
    }

    override fun toJson(writer: JsonWriter, value_: OptionInclusions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("bonus")
        nullableListOfStringAdapter.toJson(writer, value_.bonus)
        writer.endObject()
    }
}
