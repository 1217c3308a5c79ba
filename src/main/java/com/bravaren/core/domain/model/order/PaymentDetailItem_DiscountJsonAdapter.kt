/*
 * Converts PaymentDetailItem.Discount to and from a JSON object with title, amount and description
 * keys. fromJson reads the keys in any order and skips unknown ones, including a "type" key. title
 * and amount must be present and non-null, while description may be absent or null. toJson always
 * writes all three keys in a fixed order and writes no type, because the subclass fixes it.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentDetailItem_DiscountJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentDetailItem.Discount>() {

    /**
     * The name order gives indices 0 to 2, which the when branches in fromJson depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "amount", "description")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * A JSON number such as 12.5 is read as a Double, and a JSON null is caught below.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "amount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "description")

    override fun toString(): String = "GeneratedJsonAdapter(PaymentDetailItem.Discount)"

    override fun fromJson(reader: JsonReader): PaymentDetailItem.Discount {
        var title: String? = null
        var amount: Double? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, so that name and its value are
            // skipped.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                        "amount", reader)
                // Both a missing description and an explicit null leave it null, so the two cases
                // cannot be told apart afterwards.
                2 -> description = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No defaults exist, so no mask is needed and the constructor is called directly once
        // title and amount are present.
        return PaymentDetailItem.Discount(title ?: throw Util.missingProperty("title", "title",
                reader), amount ?: throw Util.missingProperty("amount", "amount", reader),
                description)
    }

    /**
     * Rejects null instead of writing it; wrap the adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value: PaymentDetailItem.Discount?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("amount")
        doubleAdapter.toJson(writer, value.amount)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.endObject()
    }
}
