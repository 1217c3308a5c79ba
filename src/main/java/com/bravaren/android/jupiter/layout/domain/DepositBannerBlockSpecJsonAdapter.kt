/*
 * Converts DepositBannerBlockSpec to and from a JSON object with Moshi. fromJson collects five
 * values into nullable locals as keys arrive in any order, skipping names outside the options
 * table, then builds the spec after endObject. Every field is required, so each is checked twice:
 * once for an explicit null during the loop and once for an absent key at construction. toJson
 * writes the keys back in declaration order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DepositBannerBlockSpecJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DepositBannerBlockSpec>() {
    /**
     * Positions 0 to 4 match the when branches below; title, description and callToActionText, in
     * slots 0 to 2, share stringAdapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "description",
            "callToActionText", "depositPercentage", "serviceFee")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Uses the primitive int type, so depositPercentage must be a JSON number that fits an Int. A
     * fractional value such as 12.5 fails to read instead of being rounded.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "depositPercentage")

    /**
     * serviceFee is read as a double, so an integral JSON value such as 3 becomes 3.0.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
            emptySet(), "serviceFee")

    override fun toString(): String = "GeneratedJsonAdapter(DepositBannerBlockSpec)"

    override fun fromJson(reader: JsonReader): DepositBannerBlockSpec {
        reader.beginObject()
        var title: String? = null
        var description: String? = null
        var callToActionText: String? = null
        // Boxed nullable locals let null mean the key has not been seen yet, which the spec's
        // primitive Int and Double fields could not express.
        var depositPercentage: Int? = null
        var serviceFee: Double? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)

                1 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description", "description", reader)

                2 -> callToActionText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callToActionText", "callToActionText", reader)

                3 ->
                    depositPercentage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "depositPercentage", "depositPercentage", reader)

                4 -> serviceFee = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "serviceFee", "serviceFee", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If any of the five keys is absent, for example an object lacking serviceFee,
        // missingProperty throws here and nothing is constructed.
        return DepositBannerBlockSpec(
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description ?: throw Util.missingProperty("description",
                        "description", reader),
                callToActionText = callToActionText ?: throw Util.missingProperty(
                        "callToActionText", "callToActionText", reader),
                depositPercentage = depositPercentage ?: throw Util.missingProperty(
                        "depositPercentage", "depositPercentage", reader),
                serviceFee = serviceFee ?: throw Util.missingProperty("serviceFee", "serviceFee",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: DepositBannerBlockSpec?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("description")
        stringAdapter.toJson(writer, value.description)

        writer.name("callToActionText")
        stringAdapter.toJson(writer, value.callToActionText)

        writer.name("depositPercentage")
        intAdapter.toJson(writer, value.depositPercentage)

        writer.name("serviceFee")
        doubleAdapter.toJson(writer, value.serviceFee)

        writer.endObject()
    }
}
