/*
 * Converts Referral objects to and from JSON objects with integer amount and minSpendAmount
 * fields. fromJson reads keys in any order into nullable locals and builds a Referral only after
 * the object is closed. toJson writes both fields in a fixed order through the one shared Int
 * adapter.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReferralJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Referral>() {
    /**
     * The order here sets the selectName results matched below: 0 is amount and 1 is
     * minSpendAmount.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "minSpendAmount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "amount")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Referral").append(')')
    }

    override fun fromJson(reader: JsonReader): Referral {
        var amount: Int? = null
        var minSpendAmount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while an absent key fails
                // later with missingProperty; a repeated key keeps its last value.
                0 -> amount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount",
                    "amount", reader)
                1 -> minSpendAmount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("minSpendAmount", "minSpendAmount", reader)
                -1 -> {
                    // Unknown keys return -1, and both the name and the value must be skipped to
                    // keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Referral(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            minSpendAmount = minSpendAmount ?: throw Util.missingProperty("minSpendAmount",
                "minSpendAmount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Referral?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        intAdapter.toJson(writer, value_.amount)
        writer.name("minSpendAmount")
        intAdapter.toJson(writer, value_.minSpendAmount)
        writer.endObject()
    }
}
