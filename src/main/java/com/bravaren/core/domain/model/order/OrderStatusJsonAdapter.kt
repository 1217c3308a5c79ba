/*
 * Converts OrderStatus to and from a JSON object with Moshi, using one delegate adapter per value
 * type, each fetched from Moshi once in the constructor and reused on every call. Reading matches
 * each key against the fixed options table, stores the decoded value in a local variable, and
 * builds OrderStatus only after the object closes. The eight keys from id through url are
 * required: an explicit null fails at once, and an absent key fails once the whole object has been
 * read. The other five keys may be null or absent. Writing emits all thirteen keys in the same
 * order as the options table.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OrderStatusJsonAdapter(
        moshi: Moshi
) : JsonAdapter<OrderStatus>() {
    /**
     * The position of each name here is the index selectName returns, so the numbered branches in
     * fromJson depend on this order; for example, "status" is third and arrives as branch 2.
     * Adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "bookingNumber", "status", "displayStatus", "transactionKey",
            "orderSuccess", "total", "url", "failureReason", "transaction", "paymentIntent",
            "bridgerPayCashier", "analyticsParameters")

    /**
     * This one String adapter serves every required string key (id, bookingNumber, displayStatus,
     * transactionKey and url); the trailing "id" only labels the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val paymentStatusAdapter: JsonAdapter<PaymentStatus> =
        moshi.adapter(PaymentStatus::class.java, emptySet(), "status")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "orderSuccess")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "total")

    /**
     * This has the same lookup type as stringAdapter, but its result is kept as nullable because
     * failureReason may be null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "failureReason")

    /**
     * Nested optional objects are handed to whatever adapter Moshi resolves for their class, and a
     * null result is accepted as is.
     */
    private val nullableTransactionAdapter: JsonAdapter<Transaction?> =
        moshi.adapter(Transaction::class.java, emptySet(), "transaction")

    private val nullablePaymentIntentAdapter: JsonAdapter<PaymentIntent?> =
        moshi.adapter(PaymentIntent::class.java, emptySet(), "paymentIntent")

    private val nullableBridgePayCashierAdapter: JsonAdapter<BridgePayCashier?> =
        moshi.adapter(BridgePayCashier::class.java, emptySet(), "bridgerPayCashier")

    private val nullableOrderStatusAnalyticsParametersAdapter:
            JsonAdapter<OrderStatusAnalyticsParameters?> =
        moshi.adapter(OrderStatusAnalyticsParameters::class.java, emptySet(),
            "analyticsParameters")

    /**
     * The capacity of 33 is the exact length of the result: 21 characters of prefix, 11 for
     * OrderStatus and the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("OrderStatus").append(')')
    }

    override fun fromJson(reader: JsonReader): OrderStatus {
        // Every local starts as null, so after the loop a null in a required slot means its key
        // never appeared.
        var id: String? = null
        var bookingNumber: String? = null
        var status: PaymentStatus? = null
        var displayStatus: String? = null
        var transactionKey: String? = null
        var orderSuccess: Boolean? = null
        var total: Double? = null
        var url: String? = null
        var failureReason: String? = null
        var transaction: Transaction? = null
        var paymentIntent: PaymentIntent? = null
        var bridgerPayCashier: BridgePayCashier? = null
        var analyticsParameters: OrderStatusAnalyticsParameters? = null
        // Fails if the next token is not the start of an object.
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key throws here, naming the key, instead of
                // surfacing later as a missing property.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)

                1 -> bookingNumber = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("bookingNumber", "bookingNumber", reader)

                2 -> status = paymentStatusAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("status", "status", reader)

                3 -> displayStatus = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("displayStatus", "displayStatus", reader)

                4 -> transactionKey = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("transactionKey", "transactionKey", reader)

                5 -> orderSuccess = booleanAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("orderSuccess", "orderSuccess", reader)

                6 -> total = doubleAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("total", "total", reader)

                7 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                    reader)

                // Optional keys accept a JSON null, which leaves the field null, the same as when
                // the key is absent.
                8 -> failureReason = nullableStringAdapter.fromJson(reader)
                9 -> transaction = nullableTransactionAdapter.fromJson(reader)
                10 -> paymentIntent = nullablePaymentIntentAdapter.fromJson(reader)
                11 -> bridgerPayCashier = nullableBridgePayCashierAdapter.fromJson(reader)
                12 -> analyticsParameters =
                    nullableOrderStatusAnalyticsParametersAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value drops an unknown key together with its
                    // whole value, including any nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is past this object before any missing-property
        // check can throw.
        reader.endObject()
        // Required values are checked in this order, and the first one still null throws. For
        // example, input with only id and bookingNumber fails on status.
        return OrderStatus(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                bookingNumber = bookingNumber ?: throw Util.missingProperty("bookingNumber",
                    "bookingNumber", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                displayStatus = displayStatus ?: throw Util.missingProperty("displayStatus",
                    "displayStatus", reader),
                transactionKey = transactionKey ?: throw Util.missingProperty("transactionKey",
                    "transactionKey", reader),
                orderSuccess = orderSuccess ?: throw Util.missingProperty("orderSuccess",
                    "orderSuccess", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                failureReason = failureReason,
                transaction = transaction,
                paymentIntent = paymentIntent,
                bridgerPayCashier = bridgerPayCashier,
                analyticsParameters = analyticsParameters
        )
    }

    /**
     * Null cannot be written directly; callers wrap the adapter with nullSafe() to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: OrderStatus?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("bookingNumber")
        stringAdapter.toJson(writer, value_.bookingNumber)
        writer.name("status")
        paymentStatusAdapter.toJson(writer, value_.status)
        writer.name("displayStatus")
        stringAdapter.toJson(writer, value_.displayStatus)
        writer.name("transactionKey")
        stringAdapter.toJson(writer, value_.transactionKey)
        writer.name("orderSuccess")
        booleanAdapter.toJson(writer, value_.orderSuccess)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("failureReason")
        // From here on, the optional fields are passed to their adapters even when null, so their
        // keys are always named.
        nullableStringAdapter.toJson(writer, value_.failureReason)
        writer.name("transaction")
        nullableTransactionAdapter.toJson(writer, value_.transaction)
        writer.name("paymentIntent")
        nullablePaymentIntentAdapter.toJson(writer, value_.paymentIntent)
        writer.name("bridgerPayCashier")
        nullableBridgePayCashierAdapter.toJson(writer, value_.bridgerPayCashier)
        writer.name("analyticsParameters")
        nullableOrderStatusAnalyticsParametersAdapter.toJson(writer, value_.analyticsParameters)
        writer.endObject()
    }
}
