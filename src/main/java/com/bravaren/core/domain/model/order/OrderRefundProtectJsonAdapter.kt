/*
 * Converts OrderRefundProtect to and from JSON with Moshi, reading and writing exactly two keys,
 * productToken and travellersDetails. Reading walks the object once and sends each recognised key
 * to a nested adapter built in the constructor. It skips unknown keys, and only after the object
 * closes does it check that both values arrived. Writing emits both keys in a fixed order and
 * rejects a null value.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OrderRefundProtectJsonAdapter(moshi: Moshi) : JsonAdapter<OrderRefundProtect>() {
    /**
     * Key order here sets the indices selectName returns: 0 is productToken, 1 is
     * travellersDetails, and any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "productToken",
        "travellersDetails"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(),
        "productToken"
    )

    /**
     * Built once from a parameterized type, so converting each element is left to the adapter
     * Moshi holds for OrderTravellerDetails.
     */
    private val listOfOrderTravellerDetailsAdapter: JsonAdapter<List<OrderTravellerDetails>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, OrderTravellerDetails::class.java),
            emptySet(),
            "travellersDetails"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "OrderRefundProtect" + ")"
    }

    override fun fromJson(reader: JsonReader): OrderRefundProtect {
        var productToken: String? = null
        var travellersDetails: List<OrderTravellerDetails>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for either key throws at once, while a repeated key simply
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    productToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("productToken", "productToken", reader)
                }

                1 -> {
                    travellersDetails = listOfOrderTravellerDetailsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "travellersDetails",
                            "travellersDetails",
                            reader
                        )
                }

                -1 -> {
                    // An unknown entry such as "extra": 1 is dropped by skipping its name and then
                    // its value, which leaves the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local variable null, so construction throws a
        // missing-property error; for example, {"productToken":"x"} fails on travellersDetails.
        return OrderRefundProtect(
            productToken = productToken
                ?: throw Util.missingProperty("productToken", "productToken", reader),
            travellersDetails = travellersDetails
                ?: throw Util.missingProperty("travellersDetails", "travellersDetails", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: OrderRefundProtect?) {
        // This adapter never writes JSON null itself; a caller that needs null output must wrap it
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("productToken")
        stringAdapter.toJson(writer, value_.productToken)
        writer.name("travellersDetails")
        listOfOrderTravellerDetailsAdapter.toJson(writer, value_.travellersDetails)
        writer.endObject()
    }
}
