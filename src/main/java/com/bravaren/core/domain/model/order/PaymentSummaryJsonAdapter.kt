/*
 * Converts PaymentSummary to and from a JSON object with Moshi, passing each field to a child
 * adapter that the constructor resolves once from the given Moshi instance. fromJson accepts keys
 * in any order, matches each key to a position in a fixed names table, and stores the value in a
 * local nullable variable. Once the object closes, it builds the summary and fails if any required
 * field never appeared. toJson writes all thirteen keys in one fixed order and passes optional
 * fields through even when they are null.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.price.PriceBreakdown
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PaymentSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentSummary>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson are
     * keyed by those positions. Inserting or removing a name shifts every later branch: "items" is
     * 6 and "subTotal" is 9 only because of this order.
     */
    private val options = JsonReader.Options.of("breakdown", "displayInclusivePrice", "total",
        "dueNow", "value", "discount", "items", "cancellationPolicy", "promo", "subTotal",
        "depositDetails", "valueSaved", "membershipSaved")

    private val priceBreakdownAdapter = moshi.adapter<PriceBreakdown>(PriceBreakdown::class.java,
        emptySet(), "breakdown")

    /**
     * This adapter is built from the primitive boolean type, unlike the nullable adapters below,
     * which use boxed classes.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
        emptySet(), "displayInclusivePrice")

    /**
     * This adapter is shared by the three required numbers: total, dueNow and subTotal.
     */
    private val doubleAdapter = moshi.adapter<Double>(Double::class.javaPrimitiveType, emptySet(),
        "total")

    /**
     * Using the boxed Double class lets a JSON null be read as a Kotlin null. The adapter is
     * shared by value, discount, valueSaved and membershipSaved.
     */
    private val nullableDoubleAdapter = moshi.adapter<Double?>(Double::class.javaObjectType,
        emptySet(), "value")

    /**
     * The parameterized List type makes each element pass through whatever adapter Moshi holds for
     * PaymentSummaryItem.
     */
    private val listOfPaymentSummaryItemAdapter =
        moshi.adapter<List<PaymentSummaryItem>>(Types.newParameterizedType(List::class.java,
            PaymentSummaryItem::class.java), emptySet(), "items")

    private val nullableCancellationPolicyAdapter =
        moshi.adapter<CancellationPolicy?>(CancellationPolicy::class.java, emptySet(),
            "cancellationPolicy")

    private val nullablePaymentPromoAdapter = moshi.adapter<PaymentPromo?>(PaymentPromo::class.java,
        emptySet(), "promo")

    private val nullableDepositDetailsAdapter =
        moshi.adapter<DepositDetails?>(DepositDetails::class.java, emptySet(), "depositDetails")

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("PaymentSummary").append(')')
        }

    override fun fromJson(reader: JsonReader): PaymentSummary {
        reader.beginObject()
        // For a required field, null here means the key has not been seen yet, and this is checked
        // after the loop. For an optional field, null is also the value the summary ends up with.
        var value_: Double? = null
        var discount: Double? = null
        var breakdown: PriceBreakdown? = null
        var displayInclusivePrice: Boolean? = null
        var total: Double? = null
        var dueNow: Double? = null
        var items: List<PaymentSummaryItem>? = null
        var cancellationPolicy: CancellationPolicy? = null
        var promo: PaymentPromo? = null
        var subTotal: Double? = null
        var depositDetails: DepositDetails? = null
        var valueSaved: Double? = null
        var membershipSaved: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options gives -1, and both its name and value are skipped.
                    // Unknown keys are therefore ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                // A required field that holds an explicit JSON null fails here, at the point of
                // reading, so the error names the field and the current reader path.
                0 -> breakdown = priceBreakdownAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("breakdown", "breakdown", reader)
                1 -> displayInclusivePrice = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("displayInclusivePrice", "displayInclusivePrice",
                        reader)
                2 -> total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                    "total", reader)
                3 -> dueNow = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dueNow",
                    "dueNow", reader)
                // An optional field keeps a null as it is. If a key appears twice, the later value
                // overwrites the earlier one, and the same holds for every field.
                4 -> value_ = nullableDoubleAdapter.fromJson(reader)
                5 -> discount = nullableDoubleAdapter.fromJson(reader)
                6 -> items = listOfPaymentSummaryItemAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("items", "items", reader)
                7 -> cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
                8 -> promo = nullablePaymentPromoAdapter.fromJson(reader)
                9 -> subTotal = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subTotal",
                    "subTotal", reader)
                10 -> depositDetails = nullableDepositDetailsAdapter.fromJson(reader)
                11 -> valueSaved = nullableDoubleAdapter.fromJson(reader)
                12 -> membershipSaved = nullableDoubleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Any required variable still null here was absent from the object. The checks run in
        // argument order, so an object missing both breakdown and total fails on breakdown.
        return PaymentSummary(
            breakdown = breakdown ?: throw Util.missingProperty("breakdown", "breakdown", reader),
            displayInclusivePrice = displayInclusivePrice ?: throw
            Util.missingProperty("displayInclusivePrice", "displayInclusivePrice", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            dueNow = dueNow ?: throw Util.missingProperty("dueNow", "dueNow", reader),
            value = value_,
            discount = discount,
            items = items ?: throw Util.missingProperty("items", "items", reader),
            cancellationPolicy = cancellationPolicy,
            promo = promo,
            subTotal = subTotal ?: throw Util.missingProperty("subTotal", "subTotal", reader),
            depositDetails = depositDetails,
            valueSaved = valueSaved,
            membershipSaved = membershipSaved
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentSummary?) {
        // A null summary is refused instead of being written as JSON null; such values need the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys follow the same order as the options table. Optional nulls are handed to their
        // adapters, so whether the key appears with null or is dropped depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("breakdown")
        priceBreakdownAdapter.toJson(writer, value_.breakdown)
        writer.name("displayInclusivePrice")
        booleanAdapter.toJson(writer, value_.displayInclusivePrice)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.name("dueNow")
        doubleAdapter.toJson(writer, value_.dueNow)
        writer.name("value")
        nullableDoubleAdapter.toJson(writer, value_.value)
        writer.name("discount")
        nullableDoubleAdapter.toJson(writer, value_.discount)
        writer.name("items")
        listOfPaymentSummaryItemAdapter.toJson(writer, value_.items)
        writer.name("cancellationPolicy")
        nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
        writer.name("promo")
        nullablePaymentPromoAdapter.toJson(writer, value_.promo)
        writer.name("subTotal")
        doubleAdapter.toJson(writer, value_.subTotal)
        writer.name("depositDetails")
        nullableDepositDetailsAdapter.toJson(writer, value_.depositDetails)
        writer.name("valueSaved")
        nullableDoubleAdapter.toJson(writer, value_.valueSaved)
        writer.name("membershipSaved")
        nullableDoubleAdapter.toJson(writer, value_.membershipSaved)
        writer.endObject()
    }
}
