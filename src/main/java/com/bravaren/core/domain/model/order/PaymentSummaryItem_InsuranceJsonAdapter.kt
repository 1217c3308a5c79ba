/*
 * Converts a PaymentSummaryItem.Insurance to and from a JSON object through Moshi, in the same way
 * as the Accommodation adapter. Delegates are resolved once in the constructor, fromJson collects
 * keys into locals before building, and toJson writes every key in a fixed order. id, title and
 * total are required, while description, detailItems, perUnitPrice and priceUnit may be absent or
 * null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class PaymentSummaryItem_InsuranceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PaymentSummaryItem.Insurance>() {
    /**
     * The index order here, from 0 for "id" through 6 for "priceUnit", must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "description",
        "total", "detailItems", "perUnitPrice", "priceUnit")

    /**
     * One instance serves both id and title, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "id")

    /**
     * Also reused for priceUnit, so description and priceUnit share one nullable string adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "description")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
        emptySet(), "total")

    private val nullableListOfPaymentDetailItemAdapter: JsonAdapter<List<PaymentDetailItem>?> =
        moshi.adapter<List<PaymentDetailItem>?>(Types.newParameterizedType(List::class.java,
            PaymentDetailItem::class.java), emptySet(), "detailItems")

    /**
     * Unlike doubleAdapter, this uses the boxed Double, so perUnitPrice may be null while total
     * may not.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "perUnitPrice")

    /**
     * The capacity 50 equals the length of the result: 21 characters of prefix, 28 for the class
     * name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("PaymentSummaryItem.Insurance").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentSummaryItem.Insurance {
        var id: String? = null
        var title: String? = null
        var description: String? = null
        var total: Double? = null
        var detailItems: List<PaymentDetailItem>? = null
        var perUnitPrice: Double? = null
        var priceUnit: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("title", "title", reader)
                2 -> description = nullableStringAdapter.fromJson(reader)
                // A null result for total is rejected at once, while an absent total is caught
                // later by missingProperty.
                3 -> total = doubleAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("total", "total", reader)
                4 -> detailItems = nullableListOfPaymentDetailItemAdapter.fromJson(reader)
                5 -> perUnitPrice = nullableDoubleAdapter.fromJson(reader)
                6 -> priceUnit = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the required checks, so every key in the object has
        // been read before any missing-property error is raised.
        reader.endObject()
        return PaymentSummaryItem.Insurance(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            description = description,
            total = total ?: throw Util.missingProperty("total", "total", reader),
            detailItems = detailItems,
            perUnitPrice = perUnitPrice,
            priceUnit = priceUnit,
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentSummaryItem.Insurance?) {
        if (value_ == null) {
            // A null value throws instead of being written as JSON null; nullSafe() wraps this
            // adapter when nulls must be written.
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
        writer.name("perUnitPrice")
        nullableDoubleAdapter.toJson(writer, value_.perUnitPrice)
        writer.name("priceUnit")
        nullableStringAdapter.toJson(writer, value_.priceUnit)
        writer.endObject()
    }
}
