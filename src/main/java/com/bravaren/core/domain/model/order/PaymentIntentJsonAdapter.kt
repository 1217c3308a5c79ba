/*
 * Converts PaymentIntent to and from JSON, where every key is optional and may be null. fromJson
 * records each key it meets in a bit mask. When all four keys were present, it calls the ordinary
 * constructor. Otherwise it calls, through reflection, the constructor Kotlin adds for default
 * arguments, so absent fields get the defaults declared on PaymentIntent. That constructor is
 * looked up once and cached, and toJson writes all four keys, emitting null for unset fields.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentIntentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentIntent>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("amount", "clientSecret", "paymentMethodId", "intents")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "clientSecret")

    /**
     * The element type comes from Types.newParameterizedType, so each list element is read as a
     * PaymentIntents.
     */
    private val nullableListOfPaymentIntentsAdapter:
            JsonAdapter<List<PaymentIntents>?> =
                    moshi.adapter(Types.newParameterizedType(List::class.java,
                            PaymentIntents::class.java), emptySet(), "intents")

    @Volatile
    private var constructorRef: Constructor<PaymentIntent>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("PaymentIntent").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentIntent {
        var amount0: Double? = null
        var clientSecret1: String? = null
        var paymentMethodId2: String? = null
        var intents3: List<PaymentIntents>? = null
        // Starts with all bits set; bit i is cleared when the key at options index i is read, so a
        // bit that is still set marks a field to be defaulted.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    amount0 = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    clientSecret1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    paymentMethodId2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    intents3 = nullableListOfPaymentIntentsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means the low four bits are all cleared, that is, every key was seen.
        // Example: with only amount and intents present, the mask is -1 and ~0x1 and ~0x8 =
        // 0xfffffff6, so the else branch runs.
        if (mask0 == 0xfffffff0.toInt()) {
            return PaymentIntent(
                amount = amount0,
                clientSecret = clientSecret1,
                paymentMethodId = paymentMethodId2,
                intents = intents3
            )
        } else {
            // The parameter list matches the Kotlin defaults constructor: the four fields, then
            // the mask, then a marker argument that is passed as null.
            val localConstructor: Constructor<PaymentIntent> = this.constructorRef ?:
                    PaymentIntent::class.java.getDeclaredConstructor(Double::class.java,
                    String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                amount0,
                clientSecret1,
                paymentMethodId2,
                intents3,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaymentIntent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        nullableDoubleAdapter.toJson(writer, value_.amount)
        writer.name("clientSecret")
        nullableStringAdapter.toJson(writer, value_.clientSecret)
        writer.name("paymentMethodId")
        nullableStringAdapter.toJson(writer, value_.paymentMethodId)
        writer.name("intents")
        nullableListOfPaymentIntentsAdapter.toJson(writer, value_.intents)
        writer.endObject()
    }
}
