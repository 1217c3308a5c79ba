/*
 * Converts PaymentDetailItem.MemberDiscount to and from a JSON object with two required keys,
 * title and amount. fromJson reads the keys in any order into local nullable slots and skips
 * unknown keys. It builds the object only after the closing brace, so a missing or null key fails
 * instead of giving a partial value. toJson writes both keys in a fixed order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentDetailItem_MemberDiscountJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentDetailItem.MemberDiscount>() {
    /**
     * The index of each name is the branch number in fromJson: 0 is title and 1 is amount, so
     * reordering the names breaks the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "amount")

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("PaymentDetailItem.MemberDiscount").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentDetailItem.MemberDiscount {
        var title: String? = null
        var amount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                // A JSON null for amount is rejected here, while a key that is absent altogether
                // is rejected later by missingProperty; neither case has a default.
                1 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                        "amount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentDetailItem.MemberDiscount(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentDetailItem.MemberDiscount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
