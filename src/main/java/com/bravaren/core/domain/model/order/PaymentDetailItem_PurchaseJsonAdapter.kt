/*
 * Converts PaymentDetailItem.Purchase to and from a JSON object whose title is required and whose
 * amount may be null or absent. fromJson collects the keys in any order, skips unknown ones and
 * checks title only after the object closes. toJson always writes both keys, emitting null for an
 * unset amount rather than leaving the key out.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentDetailItem_PurchaseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentDetailItem.Purchase>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * The boxed Double type lets amount carry null in both directions, so
     * {"title":"x","amount":null} and {"title":"x"} both give amount = null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("PaymentDetailItem.Purchase").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentDetailItem.Purchase {
        var title: String? = null
        var amount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // title accepts no null: an explicit null fails here, and an absent key fails at
                // construction below.
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> amount = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentDetailItem.Purchase(
            title = title ?: throw Util.missingProperty("title", "title", reader)
            ,
            amount = amount
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentDetailItem.Purchase?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("amount")
        nullableDoubleAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
