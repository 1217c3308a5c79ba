/*
 * Converts MembershipUpgradeRequest to and from JSON with Moshi's streaming reader and writer.
 * Reading matches each name against a fixed option table and passes the value to the nested
 * adapter picked by that index. The request is built once the object closes. Every field may be
 * absent or null, so reading never fails on a missing key. Writing emits the three names in a
 * fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MembershipUpgradeRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<MembershipUpgradeRequest>() {

    /**
     * The order here drives the when branches in fromJson: 0 is bookingToken, 1 is
     * flightSearchUrl, 2 is numberOfPackages.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bookingToken",
        "flightSearchUrl",
        "numberOfPackages")

    /**
     * One nullable String adapter serves both bookingToken and flightSearchUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "bookingToken")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, so a JSON null reads as null
     * instead of failing as a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "numberOfPackages")

    override fun toString(): String = "GeneratedJsonAdapter(MembershipUpgradeRequest)"

    override fun fromJson(reader: JsonReader): MembershipUpgradeRequest {
        var bookingToken: String? = null
        var flightSearchUrl: String? = null
        var numberOfPackages: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> bookingToken = this.nullableStringAdapter.fromJson(reader)
                1 -> flightSearchUrl = this.nullableStringAdapter.fromJson(reader)
                2 -> numberOfPackages = this.nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MembershipUpgradeRequest(
            bookingToken = bookingToken,
            flightSearchUrl = flightSearchUrl,
            numberOfPackages = numberOfPackages
            )
    }

    /**
     * A null request throws instead of writing JSON null. After that check each of the three names
     * is always written, even when its value is null.
     */
    override fun toJson(writer: JsonWriter, value_: MembershipUpgradeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookingToken")
        this.nullableStringAdapter.toJson(writer, value_.bookingToken)
        writer.name("flightSearchUrl")
        this.nullableStringAdapter.toJson(writer, value_.flightSearchUrl)
        writer.name("numberOfPackages")
        this.nullableIntAdapter.toJson(writer, value_.numberOfPackages)
        writer.endObject()
    }
}
