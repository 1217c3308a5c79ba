/*
 * Converts BraintreeDetails to and from a JSON object with five string keys. fromJson walks the
 * object once and stores each recognised key in a local variable, chosen by that key's index in
 * options. It builds the instance only after endObject, while toJson writes the same five names in
 * a fixed order. Four fields may be null, but countryCode must be present and non-null, or reading
 * fails with a JsonDataException.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BraintreeDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<BraintreeDetails>() {
    /**
     * The position of each name here is the index fromJson matches on, so "payerId" selects 3 and
     * "countryCode" selects 4; reordering these names means the when branches must change too.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("email", "firstName", "lastName", "payerId", "countryCode")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "email")

    /**
     * Both adapters come from the same String lookup, so this one does not stop nulls itself;
     * countryCode is kept non-null by the throws in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "countryCode")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("BraintreeDetails").append(')')
    }

    override fun fromJson(reader: JsonReader): BraintreeDetails {
        var email: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var payerId: String? = null
        var countryCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = nullableStringAdapter.fromJson(reader)
                1 -> firstName = nullableStringAdapter.fromJson(reader)
                2 -> lastName = nullableStringAdapter.fromJson(reader)
                3 -> payerId = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null throws unexpectedNull here, while an absent key is caught
                // later by missingProperty; if a key repeats, the later value overwrites the
                // earlier one.
                4 -> countryCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryCode",
                        "countryCode", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BraintreeDetails(
                email = email,
                firstName = firstName,
                lastName = lastName,
                payerId = payerId,
                countryCode = countryCode ?: throw Util.missingProperty("countryCode",
                        "countryCode", reader)
                )
    }

    override fun toJson(writer: JsonWriter, value_: BraintreeDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("payerId")
        nullableStringAdapter.toJson(writer, value_.payerId)
        writer.name("countryCode")
        stringAdapter.toJson(writer, value_.countryCode)
        writer.endObject()
    }
}
