/*
 * Converts a PaymentSummaryItem.Membership to and from a JSON object with five keys through Moshi.
 * fromJson reads the keys in any order into locals and builds the object after the closing brace,
 * while toJson writes the keys in a fixed order. id, title and total are required; description and
 * detailItems are optional.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class PaymentSummaryItem_MembershipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentSummaryItem.Membership>() {
    /**
     * Only these five names are matched. Every other key, including ones the other item types use
     * such as "roomOptions", takes the -1 branch and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
        "total", "detailItems")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "description")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "total")

    private val nullableListOfPaymentDetailItemAdapter: JsonAdapter<List<PaymentDetailItem>?> =
        moshi.adapter<List<PaymentDetailItem>?>(Types.newParameterizedType(List::class.java,
            PaymentDetailItem::class.java), emptySet(), "detailItems")

    /**
     * The capacity 51 is the exact length of the result: 21 for the prefix, 29 for the class name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("PaymentSummaryItem.Membership").append(')')
    }

    /**
     * Example: {"id":"m1","title":"Gold","total":9.99,"perUnitPrice":2} yields a Membership with
     * null description and detailItems, and the unknown perUnitPrice key is skipped.
     */
    override fun fromJson(reader: JsonReader): PaymentSummaryItem.Membership {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var total: Double? = null
        var detailItems: List<PaymentDetailItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("title", "title", reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                // A JSON null for total throws unexpectedNull here, while a missing total throws
                // missingProperty after the loop.
                3 -> total = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("total", "total", reader)
                4 -> detailItems = nullableListOfPaymentDetailItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each ?: throw fires only when its key never appeared, because explicit nulls for these
        // keys already threw inside the loop.
        return PaymentSummaryItem.Membership(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description,
            total = total ?: throw Util.missingProperty("total", "total", reader),
            detailItems = detailItems,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentSummaryItem.Membership?) {
        if (value_ == null) {
            // Null input is refused rather than written as null; wrap the adapter in nullSafe() to
            // allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.name("detailItems")
        nullableListOfPaymentDetailItemAdapter.toJson(writer, value_.detailItems)
        writer.endObject()
    }
}
