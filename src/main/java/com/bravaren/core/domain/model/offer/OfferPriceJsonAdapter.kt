/*
 * Converts OfferPrice to and from a JSON object using Moshi. fromJson reads each known key into a
 * local nullable, skips unknown keys, then builds the object. Because of that, inclusive and
 * exclusive must be present and non-null, while the other four may be absent or null. toJson
 * writes all six names in the same order as options, handing optional values to the nullable
 * adapter.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OfferPriceJsonAdapter(moshi: Moshi) : JsonAdapter<OfferPrice>() {

    /**
     * Each name's position here is the number matched in fromJson's when branches, so reordering
     * these strings means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "inclusive",
        "exclusive",
        "taxesAndFees",
        "propertyFees",
        "value",
        "discount",
    )

    /**
     * Primitive double adapter for the two required fields; the last argument is only the field
     * name used in error messages.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType,
        emptySet(),
        "inclusive"
    )

    /**
     * Boxed Double adapter, so a JSON null reads as null instead of failing; it is shared by all
     * four optional fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "taxesAndFees"
    )

    override fun toString(): String =
        buildString(32) { append("GeneratedJsonAdapter(").append("OfferPrice").append(')') }

    override fun fromJson(reader: JsonReader): OfferPrice {
        // Each local starts as null, so after the loop null means the key never appeared; for
        // optional fields, absent and explicit null end the same.
        var inclusive: Double? = null
        var exclusive: Double? = null
        var taxesAndFees: Double? = null
        var propertyFees: Double? = null
        var value: Double? = null
        var discount: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                // A JSON null on a required field fails here, before the missing-property check
                // below is reached.
                0 -> inclusive = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("inclusive", "inclusive", reader)

                1 -> exclusive = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("exclusive", "exclusive", reader)

                2 -> taxesAndFees = nullableDoubleAdapter.fromJson(reader)
                3 -> propertyFees = nullableDoubleAdapter.fromJson(reader)
                4 -> value = nullableDoubleAdapter.fromJson(reader)
                5 -> discount = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key is dropped together with its value, so extra fields in the
                    // input do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields never seen fail here; for example, {"inclusive": 10.0} throws a
        // missing-property error for exclusive.
        return OfferPrice(
            inclusive = inclusive ?: throw Util.missingProperty("inclusive", "inclusive", reader),
            exclusive = exclusive ?: throw Util.missingProperty("exclusive", "exclusive", reader),
            taxesAndFees = taxesAndFees,
            propertyFees = propertyFees,
            value = value,
            discount = discount,
        )
    }

    override fun toJson(writer: JsonWriter, value: OfferPrice?) {
        // A null OfferPrice is rejected; wrapping the adapter with nullSafe() is what lets null
        // through.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("inclusive")
        doubleAdapter.toJson(writer, value.inclusive)
        writer.name("exclusive")
        doubleAdapter.toJson(writer, value.exclusive)
        writer.name("taxesAndFees")
        nullableDoubleAdapter.toJson(writer, value.taxesAndFees)
        writer.name("propertyFees")
        nullableDoubleAdapter.toJson(writer, value.propertyFees)
        writer.name("value")
        nullableDoubleAdapter.toJson(writer, value.value)
        writer.name("discount")
        nullableDoubleAdapter.toJson(writer, value.discount)
        writer.endObject()
    }
}
