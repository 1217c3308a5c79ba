/*
 * Converts Payment to and from a JSON object with six keys, reading them in any order, skipping
 * unknown ones, and writing all six in a fixed order. amount and type are required: a JSON null
 * for either throws at once, and an absent key throws after the object closes. While reading,
 * mask0 records which of externalRef, saveCard and additionalInfo appeared. If all three did, the
 * primary constructor is called. Otherwise Kotlin's default-argument constructor is looked up by
 * reflection, cached in constructorRef, and given the mask, so that absent properties take the
 * defaults Payment declares.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PaymentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Payment>() {
    /**
     * selectName returns the position in this list, so the branch numbers in fromJson and the mask
     * bits follow this order: bit 0x4 is externalRef, 0x8 is saveCard and 0x20 is additionalInfo.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount", "type",
            "externalRef", "saveCard", "cvv", "additionalInfo")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType,
                emptySet(), "amount")

    private val paymentTypeAdapter: JsonAdapter<PaymentType> =
        moshi.adapter(PaymentType::class.java, emptySet(), "type")

    /**
     * Shared by externalRef and cvv, which are both nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "externalRef")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType,
                emptySet(), "saveCard")

    private val nullableAdditionalPaymentInfoAdapter: JsonAdapter<AdditionalPaymentInfo?> =
        moshi.adapter(AdditionalPaymentInfo::class.java, emptySet(), "additionalInfo")

    /**
     * Filled on the first read that needs defaults. It is volatile so other threads see the stored
     * reference, and two threads racing here only repeat the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Payment>? = null

    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Payment").append(')')
    }

    public override fun fromJson(reader: JsonReader): Payment {
        var amount: Double? = null
        var type: PaymentType? = null
        var externalRef: String? = null
        var saveCard: Boolean? = null
        var cvv: String? = null
        var additionalInfo: AdditionalPaymentInfo? = null
        // Every bit starts set, so each parameter counts as absent until its branch clears its
        // bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> amount = this.doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("amount", "amount", reader)
                1 -> type = this.paymentTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("type", "type", reader)
                2 -> {
                    // A key present with a JSON null value still clears its bit, so the property
                    // is set to null rather than to its default.
                    externalRef = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    saveCard = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                // Unlike the three optional fields around it, cvv clears no mask bit, so it plays
                // no part in the -45 check.
                4 -> cvv = this.nullableStringAdapter.fromJson(reader)
                5 -> {
                    additionalInfo = this.nullableAdditionalPaymentInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0x4, 0x8 and 0x20 cleared is -1 - 44 = -45, which means all three keys that
        // can default were present and no defaults are needed.
        if (mask0 == -45) {
            return Payment(
                amount = amount ?: throw Util.missingProperty("amount",
                        "amount", reader),
                type = type ?: throw Util.missingProperty("type",
                        "type", reader),
                externalRef = externalRef,
                saveCard = saveCard,
                cvv = cvv,
                additionalInfo = additionalInfo
            )
        }
        // The parameter types must match Payment's properties in order, followed by the Int mask
        // and the marker type, or getDeclaredConstructor throws.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<Payment> = this.constructorRef ?:
        Payment::class.java.getDeclaredConstructor(
            Double::class.javaPrimitiveType,
            PaymentType::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            String::class.java,
            AdditionalPaymentInfo::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Example: if only externalRef is present, mask0 is -1 and not 0x4 = -5, so the bits for
        // saveCard and additionalInfo stay set and those two take their declared defaults. The
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            amount ?: throw Util.missingProperty("amount", "amount", reader),
            type ?: throw Util.missingProperty("type", "type", reader),
            externalRef,
            saveCard,
            cvv,
            additionalInfo,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Payment?) {
        // Null is rejected, so nullable output requires wrapping with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        this.doubleAdapter.toJson(writer, value_.amount)
        writer.name("type")
        this.paymentTypeAdapter.toJson(writer, value_.type)
        writer.name("externalRef")
        this.nullableStringAdapter.toJson(writer, value_.externalRef)
        writer.name("saveCard")
        this.nullableBooleanAdapter.toJson(writer, value_.saveCard)
        writer.name("cvv")
        this.nullableStringAdapter.toJson(writer, value_.cvv)
        writer.name("additionalInfo")
        this.nullableAdditionalPaymentInfoAdapter.toJson(writer, value_.additionalInfo)
        writer.endObject()
    }
}
