/*
 * Reads and writes PaymentError as a JSON object with Moshi. fromJson stores message, allowRetry
 * and failureReason in locals by the index selectName returns, skips unknown keys and builds the
 * error after the object closes. message and allowRetry are required, so a null or absent value
 * throws. failureReason may be null or missing and then stays null.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentErrorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentError>() {
    /**
     * Indices 0 to 2 here must line up with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "allowRetry", "failureReason")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "allowRetry")

    /**
     * This separate nullable adapter lets failureReason accept a JSON null instead of rejecting
     * it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "failureReason")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PaymentError").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentError {
        var message: String? = null
        var allowRetry: Boolean? = null
        var failureReason: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "message", reader)
                    }
                }
                1 -> {
                    allowRetry = booleanAdapter.fromJson(reader)
                    if (allowRetry == null) {
                        throw Util.unexpectedNull("allowRetry", "allowRetry", reader)
                    }
                }
                // There is no null check here, so an explicit null and an absent key both leave
                // failureReason null.
                2 -> failureReason = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The "payment_error" type string is never read from JSON; PaymentError's constructor
        // supplies it to the base class.
        return PaymentError(
                message = message ?: throw Util.missingProperty("message", "message", reader),
                allowRetry = allowRetry ?: throw Util.missingProperty("allowRetry", "allowRetry", reader),
                failureReason = failureReason
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("allowRetry")
        booleanAdapter.toJson(writer, value_.allowRetry)
        writer.name("failureReason")
        // The nullable adapter lets a null failureReason be passed to the writer instead of
        // throwing.
        nullableStringAdapter.toJson(writer, value_.failureReason)
        writer.endObject()
    }
}
