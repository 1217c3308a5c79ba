/*
 * Converts LuxPlusPrice to and from a JSON object with Moshi. fromJson matches each key against a
 * fixed name table and keeps the values in local variables. It builds the model only after the
 * closing brace, so a missing price is caught at the end. toJson writes the three keys in table
 * order. One nullable adapter serves both discount and average.
 */
package com.bravaren.core.domain.model.price

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LuxPlusPriceJsonAdapter(moshi: Moshi) : JsonAdapter<LuxPlusPrice>() {

    /**
     * Each name's position is its case number in fromJson. Reordering the names without changing
     * those cases would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "price",
        "discount",
        "average"
    )
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "price")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "discount")

    /**
     * 34 is the exact length: 21 for the prefix, 12 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LuxPlusPrice").append(')')
    }

    override fun fromJson(reader: JsonReader): LuxPlusPrice {
        var price: Double? = null
        var discount: Double? = null
        var average: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is not listed gives -1, and its value is skipped. A repeated key
            // overwrites the earlier value, so the last one wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    price = this.doubleAdapter.fromJson(reader)
                    if (price == null) {
                        throw Util.unexpectedNull("price", "price", reader)
                    }
                }
                1 -> {
                    discount = this.nullableDoubleAdapter.fromJson(reader)
                }
                2 -> {
                    average = this.nullableDoubleAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return LuxPlusPrice(
            price = price ?: throw Util.missingProperty("price", "price", reader),
            discount = discount,
            average = average
        )
    }

    override fun toJson(writer: JsonWriter, value_: LuxPlusPrice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        this.doubleAdapter.toJson(writer, value_.price)
        writer.name("discount")
        this.nullableDoubleAdapter.toJson(writer, value_.discount)
        writer.name("average")
        this.nullableDoubleAdapter.toJson(writer, value_.average)
        writer.endObject()
    }
}
