/*
 * Converts TourAvailability to and from JSON objects through Moshi's streaming reader and writer.
 * When reading, the field names are matched by index against a fixed options table. Each matched
 * value is held in a nullable local, and the object is built only after the closing brace. When
 * writing, every property is emitted in the same order as that table. Both directions share a
 * single String adapter, because every field of TourAvailability is a non-null String.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class TourAvailabilityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TourAvailability>() {
    /**
     * selectName returns positions in this list, so the order here must match the numbered
     * branches in fromJson. For example, index 5 is "price". Reordering the names without
     * reordering the branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offerId", "optionId",
            "packageId", "startDate", "endDate", "price", "bookingToken")

    /**
     * One String adapter serves all seven properties, since they share the same type and none is
     * nullable.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "offerId")

    /**
     * The capacity 38 is the exact output length: 21 for "GeneratedJsonAdapter(", 16 for
     * "TourAvailability" and 1 for ")".
     */
    public override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("TourAvailability").append(')') }

    public override fun fromJson(reader: JsonReader): TourAvailability {
        // The locals start as null so that a key absent from the JSON can be told apart after the
        // loop. An absent key is reported by missingProperty, while a JSON null is caught earlier
        // by unexpectedNull.
        var offerId: String? = null
        var optionId: String? = null
        var packageId: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var price: String? = null
        var bookingToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A name listed in options yields its index, and any other name yields -1.
            when (reader.selectName(this.options)) {
                // An explicit JSON null fails at once, with the field name and reader path. If a
                // key appears twice, the later value overwrites the earlier one.
                0 -> offerId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("offerId",
                        "offerId", reader)
                1 -> optionId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("optionId",
                        "optionId", reader)
                2 -> packageId = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("packageId",
                        "packageId", reader)
                3 -> startDate = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("startDate",
                        "startDate", reader)
                4 -> endDate = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("endDate",
                        "endDate", reader)
                5 -> price = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("price",
                        "price", reader)
                6 -> bookingToken = this.stringAdapter.fromJson(reader) ?: throw unexpectedNull("bookingToken",
                        "bookingToken", reader)
                -1 -> {
                    // Unknown keys are consumed, name first and then value, so that extra fields
                    // in the payload do not break parsing and the reader stays aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required keys are checked in declaration order, so the first absent one is the one
        // reported. For example, {"offerId":"a"} fails on optionId.
        return TourAvailability(
            offerId = offerId ?: throw missingProperty("offerId", "offerId", reader),
            optionId = optionId ?: throw missingProperty("optionId", "optionId", reader),
            packageId = packageId ?: throw missingProperty("packageId", "packageId", reader),
            startDate = startDate ?: throw missingProperty("startDate", "startDate", reader),
            endDate = endDate ?: throw missingProperty("endDate", "endDate", reader),
            price = price ?: throw missingProperty("price", "price", reader),
            bookingToken = bookingToken ?: throw missingProperty("bookingToken", "bookingToken",
                reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: TourAvailability?) {
        // This adapter does not accept null; a nullable value needs the nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are always written, in the same order as options.
        writer.beginObject()
        writer.name("offerId")
        this.stringAdapter.toJson(writer, value.offerId)
        writer.name("optionId")
        this.stringAdapter.toJson(writer, value.optionId)
        writer.name("packageId")
        this.stringAdapter.toJson(writer, value.packageId)
        writer.name("startDate")
        this.stringAdapter.toJson(writer, value.startDate)
        writer.name("endDate")
        this.stringAdapter.toJson(writer, value.endDate)
        writer.name("price")
        this.stringAdapter.toJson(writer, value.price)
        writer.name("bookingToken")
        this.stringAdapter.toJson(writer, value.bookingToken)
        writer.endObject()
    }
}
