/*
 * Reads any JSON object into an empty PaymentDetailItem.Unknown and writes it back as {}. The
 * options hold no names, so every key selects -1 and is skipped along with its value. Content of
 * any shape inside the object is therefore consumed and discarded.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaymentDetailItem_UnknownJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentDetailItem.Unknown>() {
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PaymentDetailItem.Unknown").append(')')
    }

    /**
     * beginObject still requires an object, so an array or a scalar in this position fails rather
     * than becoming Unknown.
     */
    override fun fromJson(reader: JsonReader): PaymentDetailItem.Unknown {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentDetailItem.Unknown()
    }

    override fun toJson(writer: JsonWriter, value_: PaymentDetailItem.Unknown?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
