/*
 * Converts BNBLAvailability to and from JSON through Moshi, with one delegate adapter per
 * property, each built once from the Moshi instance given to the constructor. On reading, fromJson
 * matches each key against the options table by index, hands the value to the matching adapter and
 * keeps the result in a local. It then builds the object only after the closing brace, once
 * required values are known to be present. Five properties are required: durations,
 * defaultPriceSummary, schedule, roomType and packageOption. The other three may be null or
 * absent. On writing, toJson emits all eight keys in the same fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.Schedule
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BNBLAvailabilityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BNBLAvailability>() {

    /**
     * The position of each name here is the index that selectName returns, so this order must stay
     * in step with the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "durations",
        "defaultPriceSummary",
        "schedule",
        "roomType",
        "packageOption",
        "packageOptions",
        "depositDetails",
        "enabledSubscriptionTiers"
    )

    /**
     * Builds the runtime type List<BNBLDuration>, because a plain List class would lose the
     * element type Moshi needs to pick the element adapter.
     */
    private val listOfBNBLDurationAdapter: JsonAdapter<List<BNBLDuration>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, BNBLDuration::class.java),
        emptySet(),
        "durations"
    )

    private val priceAdapter: JsonAdapter<Price> = moshi.adapter(
        Price::class.java,
        emptySet(),
        "defaultPriceSummary",
    )

    private val scheduleAdapter: JsonAdapter<Schedule> = moshi.adapter(
        Schedule::class.java,
        emptySet(), "schedule"
    ,
    )

    private val roomTypeAdapter: JsonAdapter<RoomType> = moshi.adapter(
        RoomType::class.java,
        emptySet(),
        "roomType"
    ,
    )

    private val bNBLPackageOptionAdapter: JsonAdapter<BNBLPackageOption> = moshi.adapter(
        BNBLPackageOption::class.java,
        emptySet(),
        "packageOption"
    )

    /**
     * Uses the same raw List type as the required list; nullability exists only on the Kotlin
     * side, so a JSON null here is stored rather than rejected.
     */
    private val nullableListOfRoomPackageAdapter: JsonAdapter<List<RoomPackage>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RoomPackage::class.java),
        emptySet(),
        "packageOptions"
    )

    private val nullableDepositDetailsAdapter: JsonAdapter<DepositDetails?> = moshi.adapter(
        DepositDetails::class.java,
        emptySet(),
        "depositDetails"
    )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "enabledSubscriptionTiers"
    )

    override fun toString() = "GeneratedJsonAdapter(BNBLAvailability)"

    /**
     * Every local starts as null so that, after the loop, null still means the key never appeared.
     */
    override fun fromJson(reader: JsonReader): BNBLAvailability {
        var durations: List<BNBLDuration>? = null
        var schedule: Schedule? = null
        var defaultPriceSummary: Price? = null
        var roomType: RoomType? = null
        var packageOption: BNBLPackageOption? = null
        var packageOptions: List<RoomPackage>? = null
        var depositDetails: DepositDetails? = null
        var enabledSubscriptionTiers: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns 0 to 7 for a known name and -1 for any other.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for a required key fails at once: for example, "durations":
                    // null throws here, before the rest of the object is read.
                    durations = listOfBNBLDurationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "durations",
                            "durations",
                            reader
                        )
                }
                1 -> {
                    defaultPriceSummary = priceAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "defaultPriceSummary",
                            "defaultPriceSummary",
                            reader
                        )
                }
                2 -> {
                    schedule = scheduleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("schedule", "schedule", reader)
                }
                3 -> {
                    roomType = roomTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("roomType", "roomType", reader)
                }
                4 -> {
                    packageOption = bNBLPackageOptionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("packageOption", "packageOption", reader)
                }
                5 -> {
                    // A null is accepted as is; if a key repeats, each branch overwrites its
                    // local, so the last occurrence wins.
                    packageOptions = nullableListOfRoomPackageAdapter.fromJson(reader)
                }
                6 -> {
                    depositDetails = nullableDepositDetailsAdapter.fromJson(reader)
                }
                7 -> {
                    enabledSubscriptionTiers = nullableListOfStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // The name and then its value are both skipped, so extra fields in the payload
                    // are ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so an object holding only "durations"
        // reports defaultPriceSummary as the missing property.
        return BNBLAvailability(
            durations = durations
                ?: throw Util.missingProperty(
                    "durations",
                    "durations",
                    reader
                ),
            defaultPriceSummary = defaultPriceSummary
                ?: throw Util.missingProperty(
                    "defaultPriceSummary", "defaultPriceSummary", reader
                ),
            schedule = schedule
                ?: throw Util.missingProperty("schedule", "schedule", reader),
            roomType = roomType
                ?: throw Util.missingProperty("roomType", "roomType", reader),
            packageOption = packageOption
                ?: throw Util.missingProperty(
                    "packageOption",
                    "packageOption",
                    reader
                ),
            packageOptions = packageOptions,
            depositDetails = depositDetails,
            enabledSubscriptionTiers = enabledSubscriptionTiers
        )
    }

    /**
     * Rejects a null value outright; callers wanting null output must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BNBLAvailability?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("durations")
        listOfBNBLDurationAdapter.toJson(writer, value_.durations)
        writer.name("defaultPriceSummary")
        priceAdapter.toJson(writer, value_.defaultPriceSummary)
        writer.name("schedule")
        scheduleAdapter.toJson(writer, value_.schedule)
        writer.name("roomType")
        roomTypeAdapter.toJson(writer, value_.roomType)
        writer.name("packageOption")
        bNBLPackageOptionAdapter.toJson(writer, value_.packageOption)
        writer.name("packageOptions")
        // Nullable properties are passed straight to their adapters, so the key is written even
        // when the value is null.
        nullableListOfRoomPackageAdapter.toJson(writer, value_.packageOptions)
        writer.name("depositDetails")
        nullableDepositDetailsAdapter.toJson(writer, value_.depositDetails)
        writer.name("enabledSubscriptionTiers")
        nullableListOfStringAdapter.toJson(writer, value_.enabledSubscriptionTiers)
        writer.endObject()
    }
}
