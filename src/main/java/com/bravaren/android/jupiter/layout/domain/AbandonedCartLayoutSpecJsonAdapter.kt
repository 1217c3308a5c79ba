/*
 * Converts AbandonedCartLayoutSpec to and from JSON objects through Moshi's JsonReader and
 * JsonWriter. One adapter per property type is fetched from the Moshi instance at construction and
 * reused by both fromJson and toJson: dateAdapter serves both dates, and stringAdapter serves both
 * bookingToken and slug. Reading matches each key against a fixed option list and keeps the last
 * value seen for a repeated key. Required fields are checked only once the object is closed.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class AbandonedCartLayoutSpecJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AbandonedCartLayoutSpec>() {
    /**
     * Option indices 0 to 6 follow this order and must line up with the when branches in fromJson;
     * reordering names here would route values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offer", "occupancies",
            "checkIn", "checkOut", "bookingToken", "bookingUrl", "slug")

    private val offerAdapter: JsonAdapter<Offer> = moshi.adapter(Offer::class.java, emptySet(),
            "offer")

    private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java),
            emptySet(), "occupancies")

    /**
     * Also reads and writes checkOut, although it is looked up under the checkIn name.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "checkIn")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "bookingToken")

    /**
     * Same String type as stringAdapter but declared nullable, so a JSON null for bookingUrl is
     * kept rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bookingUrl")

    /**
     * Capacity 45 is the exact length of the result: 21 characters of prefix, 23 of class name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AbandonedCartLayoutSpec").append(')') }

    /**
     * Every property starts null, so a null after the loop means the key never appeared in the
     * object.
     */
    override fun fromJson(reader: JsonReader): AbandonedCartLayoutSpec {
        var offer: Offer? = null
        var occupancies: List<Occupancy>? = null
        var checkIn: Date? = null
        var checkOut: Date? = null
        var bookingToken: String? = null
        var bookingUrl: String? = null
        var slug: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returned -1 for an unrecognised key, so its name and whole value
                    // are skipped and extra JSON fields are ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field throws here, which is separate from
                // the missing-key check made after the loop.
                0 -> offer = offerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offer",
                        "offer", reader)
                1 -> occupancies =
                        listOfOccupancyAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("occupancies", "occupancies", reader)
                2 -> checkIn = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkIn",
                        "checkIn", reader)
                3 -> checkOut = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkOut",
                        "checkOut", reader)
                4 -> bookingToken = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("bookingToken", "bookingToken", reader)
                // No null check here: bookingUrl stays null whether it is absent or sent as JSON
                // null.
                5 -> bookingUrl = nullableStringAdapter.fromJson(reader)
                6 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
                        "slug", reader)
            }
        }
        reader.endObject()
        // Arguments are checked in the order written, so an object holding only offer fails first
        // on occupancies.
        return AbandonedCartLayoutSpec(
            offer = offer ?: throw Util.missingProperty("offer", "offer", reader),
            occupancies = occupancies ?: throw Util.missingProperty("occupancies", "occupancies",
                    reader),
            checkIn = checkIn ?: throw Util.missingProperty("checkIn", "checkIn", reader),
            checkOut = checkOut ?: throw Util.missingProperty("checkOut", "checkOut", reader),
            bookingToken = bookingToken ?: throw Util.missingProperty("bookingToken",
                    "bookingToken", reader),
            bookingUrl = bookingUrl,
            slug = slug ?: throw Util.missingProperty("slug", "slug", reader)
        )
    }

    /**
     * Writes all seven keys in declaration order; bookingUrl goes through the nullable adapter, so
     * a null value reaches the writer without throwing.
     */
    override fun toJson(writer: JsonWriter, value_: AbandonedCartLayoutSpec?) {
        // A null root value is rejected; a caller that needs null support must wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offer")
        offerAdapter.toJson(writer, value_.offer)
        writer.name("occupancies")
        listOfOccupancyAdapter.toJson(writer, value_.occupancies)
        writer.name("checkIn")
        dateAdapter.toJson(writer, value_.checkIn)
        writer.name("checkOut")
        dateAdapter.toJson(writer, value_.checkOut)
        writer.name("bookingToken")
        stringAdapter.toJson(writer, value_.bookingToken)
        writer.name("bookingUrl")
        nullableStringAdapter.toJson(writer, value_.bookingUrl)
        writer.name("slug")
        stringAdapter.toJson(writer, value_.slug)
        writer.endObject()
    }
}
