/*
 * Reads and writes OfferCalendarYear as a JSON object with the keys year, context, price and
 * months, using one delegate adapter per field type obtained from the supplied Moshi instance.
 * fromJson gathers values into nullable locals while walking the object and then builds the
 * result. It requires year and months, and leaves context and price null when they are absent or
 * null. toJson emits all four keys in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferCalendarYearJsonAdapter(moshi: Moshi) : JsonAdapter<OfferCalendarYear>() {
    /**
     * Each name's position here is the index matched by the when branches in fromJson, so the two
     * must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "context", "price", "months")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "year")
    private val nullableAvailabilityContextAdapter: JsonAdapter<AvailabilityContext?> =
        moshi.adapter<AvailabilityContext?>(AvailabilityContext::class.java, emptySet(), "context")
    private val nullableOfferCalendarPriceAdapter: JsonAdapter<OfferCalendarPrice?> =
        moshi.adapter<OfferCalendarPrice?>(OfferCalendarPrice::class.java, emptySet(), "price")
    private val listOfOfferCalendarMonthAdapter: JsonAdapter<List<OfferCalendarMonth>> =
        moshi.adapter<List<OfferCalendarMonth>>(Types.newParameterizedType(List::class.java,
        OfferCalendarMonth::class.java), emptySet(), "months")

    override fun toString(): String = "GeneratedJsonAdapter(OfferCalendarYear)"

    override fun fromJson(reader: JsonReader): OfferCalendarYear {
        var year: Int? = null
        var context: AvailabilityContext? = null
        var price: OfferCalendarPrice? = null
        var months: List<OfferCalendarMonth>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A later duplicate key replaces the earlier value, and an unknown key (index -1) is
            // skipped together with its value.
            when (reader.selectName(options)) {
                0 -> year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
                        reader)
                // Unlike year and months, context and price accept an explicit null and also stay
                // null when missing.
                1 -> context = nullableAvailabilityContextAdapter.fromJson(reader)
                2 -> price = nullableOfferCalendarPriceAdapter.fromJson(reader)
                3 -> months = listOfOfferCalendarMonthAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("months", "months", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // An object such as {"year":1,"months":[]} yields null context and price, while the same
        // object without "months" throws a missing-property error.
        return OfferCalendarYear(
            year = year ?: throw Util.missingProperty("year", "year", reader),
            context = context,
            price = price,
            months = months ?: throw Util.missingProperty("months", "months", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OfferCalendarYear?) {
        // A null year object throws instead of being written; wrap this adapter with nullSafe() to
        // allow null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value.year)
        writer.name("context")
        // A null context or price is written as JSON null, and whether its key stays in the output
        // depends on the writer's serializeNulls setting.
        nullableAvailabilityContextAdapter.toJson(writer, value.context)
        writer.name("price")
        nullableOfferCalendarPriceAdapter.toJson(writer, value.price)
        writer.name("months")
        listOfOfferCalendarMonthAdapter.toJson(writer, value.months)
        writer.endObject()
    }
}
