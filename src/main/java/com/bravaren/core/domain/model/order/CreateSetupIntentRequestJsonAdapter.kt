/*
 * Converts a CreateSetupIntentRequest to and from a JSON object with Moshi. fromJson matches each
 * key to an index in options, reads brand and paymentMethod as optional strings and currencyCode
 * and region as required strings, then builds the request. toJson writes all four keys in a fixed
 * order.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateSetupIntentRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateSetupIntentRequest>() {

    /**
     * The position of each name here is the case number in fromJson's when, so reordering this
     * list means renumbering those cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "brand",
        "paymentMethod",
        "currencyCode",
        "region",
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "brand")
    /**
     * The type is non-null, but fromJson still returns null for a JSON null, so each required
     * field checks for it below.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "currencyCode")

    override fun toString(): String = "GeneratedJsonAdapter(CreateSetupIntentRequest)"

    override fun fromJson(reader: JsonReader): CreateSetupIntentRequest {
        // Every local starts as null so that, after the loop, a required key that never appeared
        // can be detected.
        var brand: String? = null
        var paymentMethod: String? = null
        var currencyCode: String? = null
        var region: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> brand = nullableStringAdapter.fromJson(reader)
                1 -> paymentMethod = nullableStringAdapter.fromJson(reader)
                // An explicit null for currencyCode fails at this point, while a missing
                // currencyCode key fails later when the request is built.
                2 -> currencyCode =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "currencyCode",
                        "currencyCode",
                        reader
                    )

                3 -> region =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "region",
                        "region",
                        reader
                    )

                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra fields such
                    // as {"extra": {...}} are ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // brand and paymentMethod stay null when absent, but a missing currencyCode or region
        // throws here.
        return CreateSetupIntentRequest(
            brand = brand,
            paymentMethod = paymentMethod,
            currencyCode = currencyCode ?: throw Util.missingProperty(
                "currencyCode",
                "currencyCode",
                reader
            ),
            region = region ?: throw Util.missingProperty("region", "region", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: CreateSetupIntentRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null brand or paymentMethod is passed on as-is, and the writer's serializeNulls
        // setting decides whether the key is kept or dropped.
        writer.name("brand")
        nullableStringAdapter.toJson(writer, value.brand)

        writer.name("paymentMethod")
        nullableStringAdapter.toJson(writer, value.paymentMethod)

        writer.name("currencyCode")
        stringAdapter.toJson(writer, value.currencyCode)

        writer.name("region")
        stringAdapter.toJson(writer, value.region)

        writer.endObject()
    }
}
