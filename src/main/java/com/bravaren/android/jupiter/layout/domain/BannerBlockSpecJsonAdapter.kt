/*
 * Converts BannerBlockSpec to and from a JSON object. Reading keeps one nullable local per key and
 * matches keys by their position in options. After endObject it checks the required severity, slug
 * and message, so keys may come in any order. title, the two counts and actions may be absent or
 * null. Writing emits all seven names in the same order as options.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BannerBlockSpecJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BannerBlockSpec>() {
    /**
     * Positions in this list are the indices matched in fromJson, from 0 for severity to 6 for
     * actions. Inserting a name here shifts every later branch.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "severity",
            "slug",
            "title",
            "message",
            "maxDismissalCount",
            "maxInteractionCount",
            "actions"
        )

    private val severityAdapter: JsonAdapter<BannerBlockSpec.Severity> =
        moshi.adapter(
            BannerBlockSpec.Severity::class.java,
            emptySet(),
            "severity"
        )

    /**
     * The same adapter is shared by slug and message, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "slug"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "title"
        )

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null, whereas the
     * primitive int adapter would throw on null. This adapter also serves maxInteractionCount.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "maxDismissalCount"
        )

    /**
     * Types.newParameterizedType builds the List<UiElementSpec> type, so Moshi's collection
     * adapter decodes each element through its UiElementSpec adapter. A JSON null yields a null
     * list.
     */
    private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                UiElementSpec::class.java
            ),
            emptySet(),
            "actions"
        )

    override fun fromJson(reader: JsonReader): BannerBlockSpec {
        var severity: BannerBlockSpec.Severity? = null
        var slug: String? = null
        var title: String? = null
        var message: String? = null
        var maxDismissalCount: Int? = null
        var maxInteractionCount: Int? = null
        var actions: List<UiElementSpec>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched name yields -1 without being consumed, so that branch skips the name
            // and then the whole value, including any nested content.
            when (reader.selectName(options)) {
                // A required key throws at once on an explicit JSON null. If a key repeats, its
                // last value wins.
                0 -> severity = severityAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "severity",
                    "severity",
                    reader
                )
                1 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "slug",
                    "slug",
                    reader
                )
                // For this optional key, a JSON null and an absent key both leave title null.
                2 -> title = nullableStringAdapter.fromJson(reader)
                3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "message",
                    reader
                )
                4 -> maxDismissalCount = nullableIntAdapter.fromJson(reader)
                5 -> maxInteractionCount = nullableIntAdapter.fromJson(reader)
                6 -> actions = nullableListOfUiElementSpecAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"slug":"a","message":"b"} gets through the loop but throws missingProperty for
        // severity here, because severity is checked first in argument order.
        return BannerBlockSpec(
            severity = severity ?: throw Util.missingProperty("severity", "severity", reader),
            slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
            title = title,
            message = message ?: throw Util.missingProperty("message", "message", reader),
            maxDismissalCount = maxDismissalCount,
            maxInteractionCount = maxInteractionCount,
            actions = actions
        )
    }

    override fun toJson(writer: JsonWriter, value_: BannerBlockSpec?) {
        // This adapter rejects null; callers that may pass null must wrap it with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("severity")
        severityAdapter.toJson(writer, value_.severity)

        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)

        writer.name("title")
        // For a null optional field the writer records a null value. With serializeNulls off,
        // which is Moshi's default, both the name and the null are left out of the output.
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("message")
        stringAdapter.toJson(writer, value_.message)

        writer.name("maxDismissalCount")
        nullableIntAdapter.toJson(writer, value_.maxDismissalCount)

        writer.name("maxInteractionCount")
        nullableIntAdapter.toJson(writer, value_.maxInteractionCount)

        writer.name("actions")
        nullableListOfUiElementSpecAdapter.toJson(writer, value_.actions)

        writer.endObject()
    }

    /**
     * 37 = 21 for the prefix + 15 for BannerBlockSpec + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("BannerBlockSpec").append(')')
    }
}
