/*
 * Converts CreateOrderRequest to and from a JSON object with six keys using Moshi. fromJson reads
 * each key, finds its position in the options table, and stores the value in a local variable.
 * After the object closes, it builds the request and throws if region, brand, token or orderType
 * never appeared. toJson writes all six keys in a fixed order. The three delegate adapters are
 * fetched from Moshi once at construction, and both directions reuse them.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateOrderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreateOrderRequest>() {
    /**
     * Each name's position here is its case number in fromJson, so reordering this list without
     * renumbering the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("region", "brand", "token", "promoCode", "cartId", "orderType")
    /**
     * This one adapter serves region, brand and token, though it is looked up under the name
     * region.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "region")
    /**
     * Shared by promoCode and cartId; an explicit JSON null is stored as null, the same as an
     * absent key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "promoCode")
    private val orderTypeAdapter: JsonAdapter<CreateOrderRequest.OrderType> = moshi.adapter<CreateOrderRequest.OrderType>(CreateOrderRequest.OrderType::class.java, emptySet(), "orderType")
    
    override fun fromJson(reader: JsonReader): CreateOrderRequest {
        // A null here means the key has not been read yet; for required fields this becomes the
        // missing-property check after the loop.
        var region: String? = null
        var brand: String? = null
        var token: String? = null
        var promoCode: String? = null
        var cartId: String? = null
        var orderType: CreateOrderRequest.OrderType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required key fails here at once, while an absent
                    // key fails only when the request is built.
                    region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region", reader)
                }
                1 -> {
                    brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand", reader)
                }
                2 -> {
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                }
                3 -> {
                    promoCode = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    // If a key repeats, the later value overwrites the earlier one.
                    cartId = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    orderType = orderTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderType", "orderType", reader)
                }
                -1 -> {
                    // On -1 the name is left unconsumed, so it is skipped first and then the whole
                    // value, nested objects or arrays included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"region":"eu","brand":"b","token":"t"} gets through the loop but throws
        // the missing-property error for orderType here.
        return CreateOrderRequest(region = region ?: throw Util.missingProperty("region", "region", reader), brand = brand ?: throw Util.missingProperty("brand", "brand", reader), token = token ?: throw Util.missingProperty("token", "token", reader), promoCode = promoCode, cartId = cartId, orderType = orderType ?: throw Util.missingProperty("orderType", "orderType", reader))
    }
    
    override fun toJson(writer: JsonWriter, value: CreateOrderRequest?) {
        if (value == null) {
            // This adapter does not accept a null request; callers that may pass null must wrap it
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("promoCode")
        nullableStringAdapter.toJson(writer, value.promoCode)
        writer.name("cartId")
        nullableStringAdapter.toJson(writer, value.cartId)
        writer.name("orderType")
        orderTypeAdapter.toJson(writer, value.orderType)
        writer.endObject()
    }
    
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(CreateOrderRequest)")
    }
}
