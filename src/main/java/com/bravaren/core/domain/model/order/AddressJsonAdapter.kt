/*
 * Converts Address to and from a JSON object through Moshi. fromJson matches each name against a
 * fixed options list and passes the value to a string adapter. It builds Address only after the
 * object closes. toJson writes the three fields in a fixed order. shortDescription must be present
 * and non-null, while address and country may be absent or null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Address>() {
    /**
     * The index order here matches the when branches in fromJson: 0 is shortDescription, 1 is
     * address and 2 is country.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("shortDescription", "address", "country")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "shortDescription"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "address"
    )

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Address").append(')')
    }

    override fun fromJson(reader: JsonReader): Address {
        var shortDescription: String? = null
        var address: String? = null
        var country: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for shortDescription fails here at once, before the
                // missing-key check that follows the loop.
                0 -> shortDescription = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "shortDescription",
                        "shortDescription",
                        reader
                    )
                1 -> address = nullableStringAdapter.fromJson(reader)
                2 -> country = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName returns -1 for a name not in options; skipping both the name and
                    // the value keeps the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs only after the whole object is read, so an absent key is reported at the
        // end. If a key repeats, its last value wins.
        if (shortDescription == null) {
            throw Util.missingProperty(
                "shortDescription",
                "shortDescription",
                reader
            )
        }
        return Address(
            shortDescription = shortDescription,
            address = address,
            country = country
        )
    }

    override fun toJson(writer: JsonWriter, value: Address?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shortDescription")
        stringAdapter.toJson(writer, value.shortDescription)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.endObject()
    }
}
