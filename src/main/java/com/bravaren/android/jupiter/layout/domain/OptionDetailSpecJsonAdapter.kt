/*
 * Reads and writes OptionDetailSpec as a JSON object through Moshi, handing each field's value to
 * an adapter that the Moshi instance resolves once at construction. fromJson accepts the keys in
 * any order, keeps the last value for a repeated key, skips unknown keys, and builds the object
 * only after the closing brace. Title and duration may be absent or null, while inclusions,
 * content and footnote must be present and non-null. toJson writes the five keys in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OptionDetailSpecJsonAdapter(moshi: Moshi) : JsonAdapter<OptionDetailSpec>() {
    /**
     * The key order here fixes the indices that selectName returns in fromJson: title is 0 and
     * footnote is 4, so reordering these names means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title",
        "duration", "inclusions", "content", "footnote")

    /**
     * Shared by title and duration; a JSON null comes back as a Kotlin null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val optionInclusionsAdapter: JsonAdapter<OptionInclusions> =
        moshi.adapter(OptionInclusions::class.java, emptySet(), "inclusions")

    private val tourOptionContentAdapter: JsonAdapter<TourOptionContent> =
        moshi.adapter(TourOptionContent::class.java, emptySet(), "content")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "footnote")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("OptionDetailSpec").append(')') }

    override fun fromJson(reader: JsonReader): OptionDetailSpec {
        reader.beginObject()
        var title: String? = null
        var duration: String? = null
        var inclusions: OptionInclusions? = null
        var content: TourOptionContent? = null
        var footnote: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = nullableStringAdapter.fromJson(reader)
                1 -> duration = nullableStringAdapter.fromJson(reader)
                // An explicit null for a required field fails right here as an unexpected null,
                // which is a different error from the key being absent; absence is only caught
                // after the loop.
                2 -> inclusions = optionInclusionsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("inclusions", "inclusions", reader)
                3 -> content = tourOptionContentAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("content", "content", reader)
                4 -> footnote = listOfStringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("footnote", "footnote", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-key checks run only now, so for input {"content":{...},"footnote":[]} the error
        // names inclusions as a missing property.
        return OptionDetailSpec(
            title = title,
            duration = duration,
            inclusions = inclusions ?: throw Util.missingProperty("inclusions", "inclusions",
                reader),
            content = content ?: throw Util.missingProperty("content", "content", reader),
            footnote = footnote ?: throw Util.missingProperty("footnote", "footnote", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OptionDetailSpec?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        // A null title goes through the writer as a null value, so whether the key shows up at all
        // depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value_.duration)
        writer.name("inclusions")
        optionInclusionsAdapter.toJson(writer, value_.inclusions)
        writer.name("content")
        tourOptionContentAdapter.toJson(writer, value_.content)
        writer.name("footnote")
        listOfStringAdapter.toJson(writer, value_.footnote)
        writer.endObject()
    }
}
