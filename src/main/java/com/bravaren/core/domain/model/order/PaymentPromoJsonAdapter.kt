/*
 * Converts PaymentPromo to and from a JSON object with Moshi, handing each field to a nullable
 * String, Double or PromoCodeType adapter fetched once from the Moshi instance when the adapter is
 * built. Reading matches each key against a fixed options table whose indices line up with the
 * branches in fromJson, so all seven fields are optional and unknown keys are skipped. Writing
 * emits all seven names in a fixed order, even for null values, and rejects a null PaymentPromo
 * outright.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class PaymentPromoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentPromo>() {
    /**
     * Order matters: selectName returns a position in this list, so inserting a name shifts the
     * branch numbers 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "code", "discount",
            "value", "description", "codeType", "message")

    /**
     * One String adapter serves id, code, description and message, even though it is requested
     * under the name id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * javaObjectType asks for the boxed Double, so a JSON null can become Kotlin null; discount
     * and value share this adapter.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "discount")

    private val nullablePromoCodeTypeAdapter: JsonAdapter<PromoCodeType?> =
            moshi.adapter(PromoCodeType::class.java, emptySet(), "codeType")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PaymentPromo").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentPromo {
        // Each local stays null unless its key appears, so a missing key and an explicit null give
        // the same result.
        var id: String? = null
        var code: String? = null
        var discount: Double? = null
        var value: Double? = null
        var description: String? = null
        var codeType: PromoCodeType? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any name outside options, which sends it to the skip branch.
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> code = nullableStringAdapter.fromJson(reader)
                2 -> discount = nullableDoubleAdapter.fromJson(reader)
                3 -> value = nullableDoubleAdapter.fromJson(reader)
                4 -> description = nullableStringAdapter.fromJson(reader)
                5 -> codeType = nullablePromoCodeTypeAdapter.fromJson(reader)
                6 -> message = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so an empty object {} yields a PaymentPromo with every property
        // null.
        return PaymentPromo(
                id = id,
                code = code,
                discount = discount,
                value = value,
                description = description,
                codeType = codeType,
                message = message
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaymentPromo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null; whether nulls reach the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("discount")
        nullableDoubleAdapter.toJson(writer, value_.discount)
        writer.name("value")
        nullableDoubleAdapter.toJson(writer, value_.value)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("codeType")
        nullablePromoCodeTypeAdapter.toJson(writer, value_.codeType)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
