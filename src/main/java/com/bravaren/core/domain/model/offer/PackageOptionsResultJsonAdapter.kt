/*
 * Converts PackageOptionsResult to and from JSON with Moshi. It takes one adapter from Moshi per
 * field type when it is constructed, and reuses these adapters for both reading and writing.
 * fromJson matches names against a fixed table, skips unknown entries, and builds the result after
 * the object closes. offer, room and packageOptions must be present and non-null, while
 * expressBooking may be missing or null. toJson writes the four fields in the same order as the
 * table.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class PackageOptionsResultJsonAdapter(moshi: Moshi) : JsonAdapter<PackageOptionsResult>() {
    /**
     * Each index returned by selectName selects the when branch with the same number, so this
     * order and those branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expressBooking",
            "offer",
            "room",
            "packageOptions")

    private val nullableExpressBookingAdapter: JsonAdapter<ExpressBooking?> =
            moshi.adapter(ExpressBooking::class.java, emptySet(), "expressBooking")

    private val offerIdTitleAdapter: JsonAdapter<OfferIdTitle> = moshi.adapter(OfferIdTitle::class.java,
            emptySet(), "offer")

    private val roomBriefInfoAdapter: JsonAdapter<RoomBriefInfo> =
            moshi.adapter(RoomBriefInfo::class.java, emptySet(), "room")

    /**
     * The field is read as a parameterized MutableList, so each element goes through Moshi's
     * RoomPackage adapter.
     */
    private val listOfRoomPackageAdapter: JsonAdapter<List<RoomPackage>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, RoomPackage::class.java),
            emptySet(), "packageOptions")

    public override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("PackageOptionsResult").append(')') }

    /**
     * Unknown names are ignored, and the order of fields in the input does not matter.
     */
    public override fun fromJson(reader: JsonReader): PackageOptionsResult {
        var expressBooking: ExpressBooking? = null
        var offer: OfferIdTitle? = null
        var room: RoomBriefInfo? = null
        var packageOptions: List<RoomPackage>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null or missing expressBooking both leave the local null, and it is passed
                // through unchanged.
                0 -> expressBooking = nullableExpressBookingAdapter.fromJson(reader)
                1 -> offer = offerIdTitleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offer", "offer", reader)
                2 -> room = roomBriefInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room", "room", reader)
                // A JSON null fails here with the path, before the check for a missing property
                // can run.
                3 -> packageOptions = listOfRoomPackageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packageOptions", "packageOptions", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-property checks run in argument order, so an object lacking both room and
        // packageOptions reports room.
        return PackageOptionsResult(
              expressBooking = expressBooking,
                offer = offer ?: throw Util.missingProperty("offer", "offer", reader),
                room = room ?: throw Util.missingProperty("room", "room", reader),
                packageOptions = packageOptions ?: throw Util.missingProperty("packageOptions", "packageOptions", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PackageOptionsResult?) {
        // A null value is never written; callers use nullSafe() when they need a nullable adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // expressBooking is named even when it is null; the writer's serializeNulls setting
        // decides whether that null appears.
        writer.name("expressBooking")
        nullableExpressBookingAdapter.toJson(writer, value_.expressBooking)
        writer.name("offer")
        offerIdTitleAdapter.toJson(writer, value_.offer)
        writer.name("room")
        roomBriefInfoAdapter.toJson(writer, value_.room)
        writer.name("packageOptions")
        listOfRoomPackageAdapter.toJson(writer, value_.packageOptions)
        writer.endObject()
    }
}
