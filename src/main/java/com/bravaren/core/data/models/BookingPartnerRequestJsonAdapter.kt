/*
 * Maps BookingPartnerRequest to a JSON object with snake_case keys (account_id, first_name,
 * last_name) and back. fromJson gathers the fields in any order into nullable locals and builds
 * the object only after the closing brace. toJson writes the three keys in a fixed order through
 * one shared String adapter.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookingPartnerRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BookingPartnerRequest>() {

    /**
     * The position of each name in this list is the branch number selectName returns, so the when
     * in fromJson must keep the same order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("account_id", "first_name", "last_name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "membershipId")

    override fun fromJson(reader: JsonReader): BookingPartnerRequest {
        var membershipId: String? = null
        var firstName: String? = null
        var lastName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped, and a repeated key simply overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> membershipId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "membershipId", "account_id", reader
                )
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "firstName", "first_name", reader
                )
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lastName", "last_name", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A key that never appeared fails here with missingProperty. A key given as JSON null has
        // already failed in the loop with unexpectedNull, and both errors name the property and
        // its JSON key.
        return BookingPartnerRequest(
            membershipId = membershipId ?: throw Util.missingProperty("membershipId", "account_id", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "last_name", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookingPartnerRequest?) {
        // A null value cannot be written as an object here, so callers must wrap the adapter with
        // nullSafe.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("account_id")
        stringAdapter.toJson(writer, value_.membershipId)
        writer.name("first_name")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        stringAdapter.toJson(writer, value_.lastName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BookingPartnerRequest)"
}
