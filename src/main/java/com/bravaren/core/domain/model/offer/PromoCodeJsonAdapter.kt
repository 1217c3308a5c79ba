/*
 * Converts a PromoCode to and from a JSON object whose one known key, "id_promo_code", holds the
 * id. fromJson matches each key against the options table and passes a matching value to the
 * string adapter. It builds the PromoCode only after endObject, so a null id and an absent id both
 * throw.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PromoCodeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PromoCode>() {

    /**
     * selectName returns 0 for "id_promo_code" and -1 for any other key, which picks the branch in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id_promo_code",
    )


    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )


    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter").append('(').append("PromoCode").append(')')
    }


    override fun fromJson(reader: JsonReader): PromoCode {
        var id: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id",
                    "id_promo_code",
                    reader,
                )
                -1 -> {
                    // Unknown keys are dropped, name and value both, so extra fields in the
                    // payload never stop parsing.
                    reader.skipName(); reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PromoCode(
            id = id ?: throw Util.missingProperty("id", "id_promo_code", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: PromoCode?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id_promo_code")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
