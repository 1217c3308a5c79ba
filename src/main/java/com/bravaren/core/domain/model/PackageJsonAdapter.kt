/*
 * Moshi adapter that reads and writes Package as a JSON object with five fields: id, roomId, name,
 * inclusions and tags. Keys are matched through a prebuilt options table whose indexes drive the
 * when in fromJson. Delegate adapters, obtained once from the Moshi instance at construction,
 * handle the String, Inclusions and Offer.Tags values. Every field is required and non-null on
 * read, and toJson writes all five in a fixed order.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.io.IOException

@Suppress("NullableDoubleColon", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class PackageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Package>() {
    /**
     * The order here fixes the indexes selectName returns (0 id, 1 roomId, 2 name, 3 inclusions, 4
     * tags), so reordering it requires matching changes to the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "roomId",
            "name",
            "inclusions",
            "tags",
        )

    /**
     * One String adapter is shared by id, roomId and name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )

    private val inclusionsAdapter: JsonAdapter<Inclusions> =
        moshi.adapter(
            Inclusions::class.java,
            emptySet(),
            "inclusions",
        )

    private val tagsAdapter: JsonAdapter<Offer.Tags> =
        moshi.adapter(
            Offer.Tags::class.java,
            emptySet(),
            "tags",
        )

    override fun toString(): String = "GeneratedJsonAdapter(Package)"

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Package {
        reader.beginObject()
        // Each local stays null until its key is seen; a key that appears twice keeps its last
        // value.
        var id: kotlin.String? = null
        var roomId: kotlin.String? = null
        var name: kotlin.String? = null
        var inclusions: Inclusions? = null
        var tags: Offer.Tags? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws unexpectedNull immediately, while an absent key is
                // only caught after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 ->
                    roomId =
                        stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "roomId",
                            "roomId",
                            reader,
                        )
                2 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                3 ->
                    inclusions =
                        inclusionsAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "inclusions",
                            "inclusions",
                            reader,
                        )
                4 -> tags = tagsAdapter.fromJson(reader) ?: throw unexpectedNull("tags", "tags", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any absent key throws missingProperty, checked in this order; for example, an object
        // with only id, roomId and name fails on inclusions.
        return Package(
            id = id ?: throw missingProperty("id", "id", reader),
            roomId = roomId ?: throw missingProperty("roomId", "roomId", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            inclusions = inclusions ?: throw missingProperty("inclusions", "inclusions", reader),
            tags = tags ?: throw missingProperty("tags", "tags", reader),
        )
    }

    @Throws(IOException::class)
    override fun toJson(
        writer: JsonWriter,
        `value`: Package?,
    ) {
        // Null is rejected rather than written as JSON null, so callers that need null output must
        // use nullSafe().
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(
            writer,
            `value`.id,
        )
        writer.name("roomId")
        stringAdapter.toJson(
            writer,
            `value`.roomId,
        )
        writer.name("name")
        stringAdapter.toJson(
            writer,
            `value`.name,
        )
        writer.name("inclusions")
        inclusionsAdapter.toJson(
            writer,
            `value`.inclusions,
        )
        writer.name("tags")
        tagsAdapter.toJson(
            writer,
            `value`.tags,
        )
        writer.endObject()
    }
}
