/*
 * Reads and writes MerchantFees.CardConfig JSON with Moshi, requiring both brand and type. The
 * values are decoded by the adapters Moshi supplies for CardBrand and CardType. A null value fails
 * at once with unexpectedNull, and an absent key fails after endObject with missingProperty.
 * Unknown keys are skipped. Writing emits brand, then type.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MerchantFees_CardConfigJsonAdapter(moshi: Moshi) : JsonAdapter<MerchantFees.CardConfig>() {

    /**
     * Index 0 selects brand and index 1 selects type in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "brand",
        "type")

    /**
     * The Moshi instance chooses the adapter for CardBrand, so the mapping from JSON to brand
     * values lives in that adapter, not here.
     */
    private val cardBrandAdapter: JsonAdapter<CardBrand> = moshi.adapter(CardBrand::class.java,
        emptySet(), "brand")

    private val cardTypeAdapter: JsonAdapter<CardType> = moshi.adapter(CardType::class.java,
        emptySet(), "type")

    override fun toString(): String = "GeneratedJsonAdapter(MerchantFees.CardConfig)"

    override fun fromJson(reader: JsonReader): MerchantFees.CardConfig {
        var brand: CardBrand? = null
        var type: CardType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> brand = this.cardBrandAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("brand", "brand", reader)
                1 -> type = this.cardTypeAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "type", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For an object holding brand but no type key, the loop ends with type still null, so
        // missingProperty for "type" is thrown.
        return MerchantFees.CardConfig(
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MerchantFees.CardConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brand")
        this.cardBrandAdapter.toJson(writer, value_.brand)
        writer.name("type")
        this.cardTypeAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
