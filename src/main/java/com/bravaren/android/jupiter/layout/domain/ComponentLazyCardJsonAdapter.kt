/*
 * Reads and writes a ComponentLazyCard as a JSON object with Moshi. fromJson walks the object's
 * keys and maps each one to a slot through the options table. It hands each value to a String
 * adapter and builds the card only after endObject, so a missing required key is reported once the
 * whole object has been read. toJson writes the same four keys in a fixed order. Both delegate
 * adapters are resolved once in the constructor and are shared by reading and writing.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ComponentLazyCardJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ComponentLazyCard>() {
    /**
     * The index order here is what the when branches in fromJson match on: region is 0, slug 1,
     * token 2 and flightOrigin 3. Reordering these names without changing the branches would put
     * values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "slug", "token",
            "flightOrigin")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "region")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "flightOrigin")

    override fun toString(): String = "GeneratedJsonAdapter(ComponentLazyCard)"

    override fun fromJson(reader: JsonReader): ComponentLazyCard {
        reader.beginObject()
        var region: String? = null
        var slug: String? = null
        var token: String? = null
        var flightOrigin: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for region, slug or token fails here with unexpectedNull.
                // An absent key is only caught by missingProperty when the card is built.
                0 -> region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region",
                        "region", reader)

                1 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                        "slug", reader)

                2 ->
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                            "token", reader)

                // flightOrigin may be null or absent, and both leave it null. If any key repeats,
                // the later value overwrites the earlier one.
                3 -> flightOrigin = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ComponentLazyCard(
                region = region ?: throw Util.missingProperty("region", "region", reader),
                slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
                token = token ?: throw Util.missingProperty("token", "token", reader),
                flightOrigin = flightOrigin
        )
    }

    override fun toJson(writer: JsonWriter, value: ComponentLazyCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value.region)

        writer.name("slug")
        stringAdapter.toJson(writer, value.slug)

        writer.name("token")
        stringAdapter.toJson(writer, value.token)

        writer.name("flightOrigin")
        nullableStringAdapter.toJson(writer, value.flightOrigin)

        writer.endObject()
    }
}
