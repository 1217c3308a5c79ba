/*
 * Converts BNBLDuration to and from a JSON object with Moshi. fromJson collects each of the seven
 * keys into a local nullable variable, closes the object, then constructs the duration and fails
 * on any required key that never appeared. toJson writes the seven constructor properties in a
 * fixed order through adapters looked up once from the Moshi instance passed in. The derived
 * displayedPrice is never written; on reading, the BNBLDuration constructor computes it again from
 * price and displayInclusivePrice.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BNBLDurationJsonAdapter(
        moshi: Moshi
):JsonAdapter<BNBLDuration>(){
	/**
	 * The index of a name in this list is the branch number selectName returns in fromJson;
	 * reordering names without renumbering the branches would put values into the wrong fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("duration", "price",
			"priceSummary", "hasBonusInclusions", "displayInclusivePrice", "bookingToken",
			"hasPromotions")
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
			"duration")
	private val offerPriceAdapter: JsonAdapter<OfferPrice> = moshi.adapter(OfferPrice::class.java,
			emptySet(), "price")
	private val priceAdapter: JsonAdapter<Price> = moshi.adapter(Price::class.java, emptySet(),
			"priceSummary")
	/**
	 * This one adapter serves hasBonusInclusions, displayInclusivePrice and hasPromotions,
	 * although the lookup named only the first of them.
	 */
	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
			emptySet(), "hasBonusInclusions")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"bookingToken")

	override fun toString(): String = "GeneratedJsonAdapter(BNBLDuration)"

	override fun fromJson(reader: JsonReader): BNBLDuration {
		var duration: Int? = null
		var price: OfferPrice? = null
		var priceSummary: Price? = null
		var hasBonusInclusions: Boolean? = null
		var displayInclusivePrice: Boolean? = null
		var bookingToken: String? = null
		var hasPromotions: Boolean? = null
		reader.beginObject()
		// Every field of BNBLDuration is required, so each branch rejects a JSON null at once,
		// naming the key, instead of waiting for the missing-property check.
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
						"duration", reader)

				1 -> price = offerPriceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
						"price", reader)

				2 -> priceSummary = priceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priceSummary",
						"priceSummary", reader)

				3 -> hasBonusInclusions = booleanAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("hasBonusInclusions", "hasBonusInclusions",
								reader)

				4 -> displayInclusivePrice = booleanAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("displayInclusivePrice", "displayInclusivePrice", reader)

				5 -> bookingToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookingToken", "bookingToken", reader)

				6 -> hasPromotions = booleanAdapter.fromJson(reader)
						?: throw Util.unexpectedNull("hasPromotions", "hasPromotions", reader)

				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// Unknown keys, including a displayedPrice key if some other writer added one,
					// are consumed and ignored.
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key seen twice keeps its last value; the checks run in argument order, so with both
		// price and bookingToken absent the error names price.
		return BNBLDuration(
				duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
				price = price ?: throw Util.missingProperty("price", "price", reader),
				priceSummary = priceSummary ?: throw Util.missingProperty("priceSummary", "priceSummary",
						reader),
				hasBonusInclusions = hasBonusInclusions ?: throw Util.missingProperty("hasBonusInclusions", "hasBonusInclusions", reader),
				displayInclusivePrice = displayInclusivePrice ?: throw Util.missingProperty("displayInclusivePrice", "displayInclusivePrice", reader),
				bookingToken = bookingToken ?: throw Util.missingProperty("bookingToken", "bookingToken",
						reader),
				hasPromotions = hasPromotions ?: throw Util.missingProperty("hasPromotions", "hasPromotions", reader)
										  )
	}

	override fun toJson(writer: JsonWriter, value_: BNBLDuration?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Keys are written in the same order as the options list, so an object written here is
		// read back with each key matched at indices 0 to 6.
		writer.beginObject()
		writer.name("duration")
		intAdapter.toJson(writer, value_.duration)
		writer.name("price")
		offerPriceAdapter.toJson(writer, value_.price)
		writer.name("priceSummary")
		priceAdapter.toJson(writer, value_.priceSummary)
		writer.name("hasBonusInclusions")
		booleanAdapter.toJson(writer, value_.hasBonusInclusions)
		writer.name("displayInclusivePrice")
		booleanAdapter.toJson(writer, value_.displayInclusivePrice)
		writer.name("bookingToken")
		stringAdapter.toJson(writer, value_.bookingToken)
		writer.name("hasPromotions")
		booleanAdapter.toJson(writer, value_.hasPromotions)
		writer.endObject()
	}
}
