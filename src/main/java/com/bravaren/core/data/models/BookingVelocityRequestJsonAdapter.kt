/*
 * Maps BookingVelocityRequest to a JSON object whose keys equal the property names, and back
 * again. fromJson collects the three strings in any order, skips unrecognised keys, and constructs
 * the object after endObject. toJson emits all three keys in declaration order.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookingVelocityRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BookingVelocityRequest>() {

    /**
     * The order must match the 0, 1 and 2 branches in fromJson, because selectName returns the
     * index of the matched name.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("membershipId", "firstName", "lastName")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "membershipId")

    override fun fromJson(reader: JsonReader): BookingVelocityRequest {
        var membershipId: String? = null
        var firstName: String? = null
        var lastName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null is rejected at once, while a missing key is only detected after
                // the loop.
                0 -> membershipId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "membershipId", "membershipId", reader
                )
                1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "firstName", "firstName", reader
                )
                2 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "lastName", "lastName", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any of the three that is still null means its key was absent, and missingProperty
        // reports it. Example: {"membershipId":"m","firstName":"f"} fails here for lastName.
        return BookingVelocityRequest(
            membershipId = membershipId ?: throw Util.missingProperty("membershipId", "membershipId", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookingVelocityRequest?) {
        // The parameter is nullable because of the JsonAdapter signature, but a null value is
        // refused rather than written as JSON null.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("membershipId")
        stringAdapter.toJson(writer, value_.membershipId)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BookingVelocityRequest)"
}
