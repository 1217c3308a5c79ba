/*
 * Converts CreateBNBLOrderRequest to and from a JSON object with Moshi. Reading accepts keys in
 * any order, routes each through the options table into a local nullable slot, and builds the
 * request once the object closes. Writing emits all six keys in a fixed order. Both directions
 * share per-type adapters fetched once from the given Moshi at construction.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateBNBLOrderRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateBNBLOrderRequest>() {
    /**
     * Each name's position here must match its when branch in fromJson; reordering these names
     * without renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "brand", "token",
            "numberOfPackages", "promoCode", "orderType")

    /**
     * One String adapter serves region, brand and token alike, since they share a type and have no
     * qualifiers.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "region")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "numberOfPackages")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "promoCode")

    private val orderTypeAdapter: JsonAdapter<CreateOrderRequest.OrderType> =
            moshi.adapter(CreateOrderRequest.OrderType::class.java, emptySet(), "orderType")

    override fun fromJson(reader: JsonReader): CreateBNBLOrderRequest {
        var region: String? = null
        var brand: String? = null
        var token: String? = null
        var numberOfPackages: Int? = null
        var promoCode: String? = null
        var orderType: CreateOrderRequest.OrderType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's position in options, or -1 for any key not listed; a key
            // repeated in the input overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required key fails here at once, while an absent
                    // key is only caught after the loop.
                    region = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("region", "region", reader)
                }
                1 -> {
                    brand = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("brand", "brand", reader)
                }
                2 -> {
                    token = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("token", "token", reader)
                }
                3 -> {
                    numberOfPackages = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("numberOfPackages", "numberOfPackages",
                                reader)
                }
                4 -> {
                    // promoCode is the only field allowed to be null or absent; either way it
                    // stays null.
                    promoCode = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    orderType = orderTypeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("orderType", "orderType", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unmatched key and skipValue its
                    // whole value, nested objects included, so the reader stays on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CreateBNBLOrderRequest(
                region = region ?: throw Util.missingProperty("region", "region", reader),
                brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
                token = token ?: throw Util.missingProperty("token", "token", reader),
                numberOfPackages = numberOfPackages ?:
                        throw Util.missingProperty("numberOfPackages", "numberOfPackages", reader),
                promoCode = promoCode,
                orderType = orderType ?:
                        throw Util.missingProperty("orderType", "orderType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CreateBNBLOrderRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value_.region)
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("numberOfPackages")
        intAdapter.toJson(writer, value_.numberOfPackages)
        writer.name("promoCode")
        // A null promoCode is written as a name followed by a null value; whether that pair
        // appears in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.promoCode)
        writer.name("orderType")
        orderTypeAdapter.toJson(writer, value_.orderType)
        writer.endObject()
    }

    /**
     * Capacity 44 is the exact length: 21 for "GeneratedJsonAdapter(", 22 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CreateBNBLOrderRequest").append(')')
    }
}
