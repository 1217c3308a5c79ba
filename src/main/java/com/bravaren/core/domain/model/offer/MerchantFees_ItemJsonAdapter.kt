/*
 * Reads and writes MerchantFees.Item as a JSON object with Moshi. fromJson stores each known key
 * in a local chosen by the index selectName returns, skips unknown keys, and builds the item only
 * after the object closes. toJson writes all five keys in a fixed order. The three delegate
 * adapters are looked up once at construction and reused on every call.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.PaymentMethod
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MerchantFees_ItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MerchantFees.Item>() {
    /**
     * The order of these names fixes the indices selectName returns in fromJson, so reordering
     * them means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "title", "paymentMethod", "percentage", "cardConfig")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val paymentMethodAdapter: JsonAdapter<PaymentMethod> =
        moshi.adapter(PaymentMethod::class.java, emptySet(), "paymentMethod")
    /**
     * The boxed Double type lets an explicit JSON null or an absent key stay null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "percentage")
    private val nullableCardConfigAdapter: JsonAdapter<MerchantFees.CardConfig?> =
        moshi.adapter(MerchantFees.CardConfig::class.java, emptySet(), "cardConfig")

    /**
     * Capacity 39 is the exact length of the result: 21 characters of prefix, 17 of type name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("MerchantFees.Item").append(')')
    }

    override fun fromJson(reader: JsonReader): MerchantFees.Item {
        var id: String? = null
        var title: String? = null
        var paymentMethod: PaymentMethod? = null
        var percentage: Double? = null
        var cardConfig: MerchantFees.CardConfig? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Duplicate keys are not rejected, so a later value overwrites an earlier one. Index
            // -1 means a name not in options.
            when (reader.selectName(options)) {
                // id, title and paymentMethod throw on an explicit JSON null, while percentage and
                // cardConfig accept it.
                0 ->
                    id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 ->
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                2 ->
                    paymentMethod = paymentMethodAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paymentMethod", "paymentMethod", reader)
                3 -> percentage = nullableDoubleAdapter.fromJson(reader)
                4 -> cardConfig = nullableCardConfigAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing required key throws here. For example, {"id":"a","title":"b"} fails on
        // paymentMethod, while absent optional keys stay null.
        return MerchantFees.Item(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            paymentMethod = paymentMethod
                ?: throw Util.missingProperty("paymentMethod", "paymentMethod", reader),
            percentage = percentage,
            cardConfig = cardConfig
        )
    }

    /**
     * Every name is written; whether a null percentage or cardConfig appears as null or is dropped
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: MerchantFees.Item?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("paymentMethod")
        paymentMethodAdapter.toJson(writer, value_.paymentMethod)
        writer.name("percentage")
        nullableDoubleAdapter.toJson(writer, value_.percentage)
        writer.name("cardConfig")
        nullableCardConfigAdapter.toJson(writer, value_.cardConfig)
        writer.endObject()
    }
}
