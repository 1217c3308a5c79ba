/*
 * Converts RoomDetailsSpec to and from JSON objects through Moshi, handing each field to a child
 * adapter that is fetched once from the Moshi instance at construction. Reading matches keys
 * against a fixed name table, fills nullable locals in any key order, and builds the spec only
 * after the object closes. Writing emits all six keys in declaration order. An explicit JSON null
 * or a missing key for any field makes the read fail.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RoomDetailsSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomDetailsSpec>() {
    /**
     * Positions here are what selectName returns, so they must stay aligned with the when branches
     * in fromJson: contentId is 0 and content is 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "title",
        "description", "assets", "footnote", "content")

    private val heroContentIdAdapter: JsonAdapter<HeroContentId> =
            moshi.adapter(HeroContentId::class.java, emptySet(), "contentId")

    /**
     * One String adapter serves both title and description.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "title")

    private val galleryCarouselBlockAdapter: JsonAdapter<GalleryCarouselBlock> =
            moshi.adapter(GalleryCarouselBlock::class.java, emptySet(), "assets")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    emptySet(), "footnote")

    private val roomContentAdapter: JsonAdapter<RoomContent> =
            moshi.adapter(RoomContent::class.java, emptySet(), "content")

    /**
     * The capacity 37 is the exact length of the result: 21 characters of prefix, 15 for the type
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("RoomDetailsSpec").append(')') }

    override fun fromJson(reader: JsonReader): RoomDetailsSpec {
        // Each local stays null until its key is read, so a key that appears twice keeps only its
        // last value.
        var contentId0: HeroContentId? = null
        var title0: String? = null
        var description0: String? = null
        var assets0: GalleryCarouselBlock? = null
        var footnote0: List<String>? = null
        var content0: RoomContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any key not in options, for example a "subtitle" key, and
            // that key is skipped together with its value so that reading stays in step.
            when (reader.selectName(options)) {
                0 -> contentId0 = heroContentIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("contentId", "contentId", reader)
                1 -> title0 = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                2 -> description0 = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("description", "description", reader)
                3 -> assets0 = galleryCarouselBlockAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("assets", "assets", reader)
                4 -> footnote0 = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("footnote", "footnote", reader)
                5 -> content0 = roomContentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content", "content", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The reader moves past the closing brace before any missing-property check runs.
        reader.endObject()
        // Absent fields are checked in the order listed, so when both title and footnote are
        // missing the error names title.
        return RoomDetailsSpec(
            contentId0 ?: throw Util.missingProperty("contentId", "contentId", reader),
            title0 ?: throw Util.missingProperty("title", "title", reader),
            description0 ?: throw Util.missingProperty("description", "description", reader),
            assets0 ?: throw Util.missingProperty("assets", "assets", reader),
            footnote0 ?: throw Util.missingProperty("footnote", "footnote", reader),
            content0 ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RoomDetailsSpec?) {
        if (value_ == null) {
            // A null value is refused, so callers that need to write null must wrap this adapter
            // with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentId")
        heroContentIdAdapter.toJson(writer, value_.contentId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("assets")
        galleryCarouselBlockAdapter.toJson(writer, value_.assets)
        writer.name("footnote")
        listOfStringAdapter.toJson(writer, value_.footnote)
        writer.name("content")
        roomContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
