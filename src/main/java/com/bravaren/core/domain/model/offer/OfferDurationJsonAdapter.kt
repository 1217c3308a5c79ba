/*
 * Converts OfferDuration to and from a six-key JSON object through Moshi, with each value handled
 * by a per-type adapter obtained once in the constructor. fromJson reads the object key by key
 * into nullable locals and builds OfferDuration only after the object is closed, so absence is
 * checked once every key has been seen. toJson writes the same six keys in the order of the
 * options list.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferDurationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OfferDuration>() {
    /**
     * The position of each key here is the index selectName returns, and the when branches in
     * fromJson are keyed by those indexes, so reordering or inserting a key means renumbering the
     * branches too.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "duration",
            "price",
            "priceSummary",
            "hasBonusInclusions",
            "displayInclusivePrice",
            "hasPromotions",
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "duration",
        )
    private val nullableOfferPriceAdapter: JsonAdapter<OfferPrice?> =
        moshi.adapter(
            OfferPrice::class.java,
            emptySet(),
            "price",
        )
    private val nullablePriceAdapter: JsonAdapter<Price?> =
        moshi.adapter(
            Price::class.java,
            emptySet(),
            "priceSummary",
        )
    /**
     * One Boolean adapter serves all three flag keys; the last argument only names the property it
     * was requested for.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "hasBonusInclusions",
        )

    override fun toString(): String = "GeneratedJsonAdapter(OfferDuration)"

    /**
     * A null local means the key has not been read yet. An explicit JSON null for duration or any
     * flag fails at once with unexpectedNull, while a missing key fails with missingProperty after
     * endObject; price and priceSummary accept both. A repeated key keeps its last value. Example:
     * {"duration":7,"hasBonusInclusions":true,"displayInclusivePrice":false,"hasPromotions":false,"x":1}
     * gives duration 7 and both prices null, and "x" is skipped.
     */
    override fun fromJson(reader: JsonReader): OfferDuration {
        var duration: Int? = null
        var price: OfferPrice? = null
        var priceSummary: Price? = null
        var hasBonusInclusions: Boolean? = null
        var displayInclusivePrice: Boolean? = null
        var hasPromotions: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key returns -1; both its name and its whole value, nested objects
                    // or arrays included, must be consumed so the reader is positioned at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "duration",
                                "duration",
                                reader,
                            )
                }
                // No null check here, so an explicit null and an absent key both leave price as
                // null.
                1 -> price = nullableOfferPriceAdapter.fromJson(reader)
                2 -> priceSummary = nullablePriceAdapter.fromJson(reader)
                3 ->
                    hasBonusInclusions =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "hasBonusInclusions",
                                "hasBonusInclusions",
                                reader,
                            )
                4 ->
                    displayInclusivePrice =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "displayInclusivePrice",
                                "displayInclusivePrice",
                                reader,
                            )
                5 ->
                    hasPromotions =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "hasPromotions",
                                "hasPromotions",
                                reader,
                            )
            }
        }
        reader.endObject()
        // The throws here fire only for keys that never appeared, since a present null already
        // threw inside the loop.
        return OfferDuration(
            duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
            price = price,
            priceSummary = priceSummary,
            hasBonusInclusions =
                hasBonusInclusions
                    ?: throw
                        Util.missingProperty(
                            "hasBonusInclusions",
                            "hasBonusInclusions",
                            reader,
                        ),
            displayInclusivePrice =
                displayInclusivePrice
                    ?: throw
                        Util.missingProperty(
                            "displayInclusivePrice",
                            "displayInclusivePrice",
                            reader,
                        ),
            hasPromotions =
                hasPromotions
                    ?: throw Util.missingProperty("hasPromotions", "hasPromotions", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OfferDuration?,
    ) {
        // A null value is rejected rather than written; nullSafe() wraps the adapter to handle
        // null itself.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six names are emitted on each call, and price and priceSummary are passed to their
        // adapters even when null.
        writer.beginObject()
        writer.name("duration")
        intAdapter.toJson(
            writer,
            value_.duration,
        )
        writer.name("price")
        nullableOfferPriceAdapter.toJson(
            writer,
            value_.price,
        )
        writer.name("priceSummary")
        nullablePriceAdapter.toJson(
            writer,
            value_.priceSummary,
        )
        writer.name("hasBonusInclusions")
        booleanAdapter.toJson(
            writer,
            value_.hasBonusInclusions,
        )
        writer.name("displayInclusivePrice")
        booleanAdapter.toJson(
            writer,
            value_.displayInclusivePrice,
        )
        writer.name("hasPromotions")
        booleanAdapter.toJson(
            writer,
            value_.hasPromotions,
        )
        writer.endObject()
    }
}
