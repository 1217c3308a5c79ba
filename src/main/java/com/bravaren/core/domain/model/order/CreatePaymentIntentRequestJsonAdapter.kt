/*
 * Converts CreatePaymentIntentRequest to and from a JSON object with eight keys using Moshi. Four
 * delegate adapters are fetched once at construction: a string adapter for the required ids, a
 * nullable string adapter, a double adapter and a nullable Boolean adapter. fromJson collects
 * values into local variables, matched by their position in the options table, and builds the
 * request after the object closes. The build throws if orderId, currencyCode or amount never
 * appeared. toJson writes every key in the same fixed order as the options list.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreatePaymentIntentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CreatePaymentIntentRequest>() {
    /**
     * The eight positions here, 0 to 7, are the case numbers used in fromJson and must stay
     * aligned with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderId", "currencyCode", "paymentMethodId", "amount", "saveCard", "isDepositOrder", "paymentType", "paymentToken")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "orderId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "paymentMethodId")
    /**
     * Looked up by the primitive double type, because amount is a required, non-nullable number.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaPrimitiveType!!, emptySet(), "amount")
    /**
     * The boxed Boolean type lets a JSON null come through as null; saveCard and isDepositOrder
     * share this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "saveCard")
    
    override fun fromJson(reader: JsonReader): CreatePaymentIntentRequest {
        var orderId: String? = null
        var currencyCode: String? = null
        var paymentMethodId: String? = null
        // Kept as a nullable Double because a primitive double has no value that could mean "not
        // yet read".
        var amount: Double? = null
        var saveCard: Boolean? = null
        var isDepositOrder: Boolean? = null
        var paymentType: String? = null
        var paymentToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId", "orderId", reader)
                }
                1 -> {
                    currencyCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyCode", "currencyCode", reader)
                }
                2 -> {
                    paymentMethodId = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    // For example, "amount": 12.5 stores 12.5, and a quoted numeric string is also
                    // parsed to a number by the reader.
                    amount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                }
                4 -> {
                    saveCard = nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    // Absent, or explicitly null, leaves this null; no default value is filled in.
                    isDepositOrder = nullableBooleanAdapter.fromJson(reader)
                }
                6 -> {
                    paymentType = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    paymentToken = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are discarded as a name and value pair, so extra fields in the
                    // payload do not fail the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with orderId and currencyCode but no amount reaches this point
        // and throws the missing-property error for amount.
        return CreatePaymentIntentRequest(orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader), currencyCode = currencyCode ?: throw Util.missingProperty("currencyCode", "currencyCode", reader), paymentMethodId = paymentMethodId, amount = amount ?: throw Util.missingProperty("amount", "amount", reader), saveCard = saveCard, isDepositOrder = isDepositOrder, paymentType = paymentType, paymentToken = paymentToken)
    }
    
    override fun toJson(writer: JsonWriter, value: CreatePaymentIntentRequest?) {
        if (value == null) {
            // This adapter does not accept a null request; callers that may pass null must wrap it
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderId")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("currencyCode")
        stringAdapter.toJson(writer, value.currencyCode)
        writer.name("paymentMethodId")
        nullableStringAdapter.toJson(writer, value.paymentMethodId)
        writer.name("amount")
        // Moshi's JsonWriter rejects NaN or infinite doubles unless it is lenient, so such an
        // amount fails here.
        doubleAdapter.toJson(writer, value.amount)
        writer.name("saveCard")
        nullableBooleanAdapter.toJson(writer, value.saveCard)
        writer.name("isDepositOrder")
        nullableBooleanAdapter.toJson(writer, value.isDepositOrder)
        writer.name("paymentType")
        nullableStringAdapter.toJson(writer, value.paymentType)
        writer.name("paymentToken")
        nullableStringAdapter.toJson(writer, value.paymentToken)
        writer.endObject()
    }
    
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(CreatePaymentIntentRequest)")
    }
}
