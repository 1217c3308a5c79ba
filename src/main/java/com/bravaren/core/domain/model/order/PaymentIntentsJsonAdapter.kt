/*
 * Converts PaymentIntents to and from a JSON object with the keys "type" and "amount", and passes
 * each value to an adapter taken from the supplied Moshi at construction. Reading accepts the keys
 * in any order and skips unknown ones. It builds the object only after the closing brace, so an
 * absent key is reported as an error rather than filled in. Writing always emits both keys, type
 * first.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PaymentIntentsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentIntents>() {
    /**
     * selectName returns the position of the matched name in this list, so 0 means type and 1
     * means amount, and reordering these strings requires reordering the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "amount")

    private val paymentIntentTypeAdapter: JsonAdapter<PaymentIntentType> =
        moshi.adapter(PaymentIntentType::class.java, emptySet(), "type")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType,
                emptySet(), "amount")

    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PaymentIntents").append(')')
    }

    public override fun fromJson(reader: JsonReader): PaymentIntents {
        var type: PaymentIntentType? = null
        var amount: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A JSON null for either field throws at once rather than leaving the local null,
                // so a null local after the loop can only mean the key never appeared.
                0 -> type = this.paymentIntentTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                1 -> amount = this.doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("amount", "amount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either local still null here was absent from the object, so construction fails with a
        // missing-property error naming that key.
        return PaymentIntents(
            type = type ?: throw Util.missingProperty("type",
                    "type", reader),
            amount = amount ?: throw Util.missingProperty("amount",
                    "amount", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PaymentIntents?) {
        // Null is rejected outright, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        this.paymentIntentTypeAdapter.toJson(writer, value_.type)
        writer.name("amount")
        this.doubleAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
}
