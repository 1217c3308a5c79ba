/*
 * Converts a PromotionContext to and from a JSON object with the keys "isActive" and "promotion".
 * The nested promotion is read and written through the adapter Moshi supplies for Promotion.
 * fromJson stores each field in a nullable local as its key appears, in any order, and skips other
 * keys. It builds the result after endObject, so a missing or null field throws. toJson writes
 * both keys, isActive first.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PromotionContextJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PromotionContext>() {

    /**
     * selectName returns 0 for "isActive" and 1 for "promotion", matching the when branches in
     * fromJson; reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isActive",
        "promotion",
    )


    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "isActive",
    )


    private val promotionAdapter: JsonAdapter<Promotion> = moshi.adapter(
        Promotion::class.java,
        emptySet(),
        "promotion",
    )


    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter").append('(').append("PromotionContext").append(')')
    }


    override fun fromJson(reader: JsonReader): PromotionContext {
        // Null here means the key has not been read yet, which lets the missing-property checks at
        // construction detect absent keys.
        var isActive: Boolean? = null
        var promotion: Promotion? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> isActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isActive",
                    "isActive",
                    reader,
                )
                1 -> promotion = promotionAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "promotion",
                    "promotion",
                    reader,
                )
                -1 -> {
                    // An extra key such as "id" is skipped with its value and leaves the result
                    // unchanged.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PromotionContext(
            isActive = isActive ?: throw Util.missingProperty("isActive", "isActive", reader),
            promotion = promotion ?: throw Util.missingProperty("promotion", "promotion", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PromotionContext?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isActive")
        booleanAdapter.toJson(writer, value_.isActive)
        writer.name("promotion")
        promotionAdapter.toJson(writer, value_.promotion)
        writer.endObject()
    }
}
