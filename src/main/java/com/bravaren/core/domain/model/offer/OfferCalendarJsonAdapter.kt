/*
 * Converts `OfferCalendar` to and from JSON with Moshi, delegating each field to a nested adapter
 * for its type. `fromJson` reads keys in any order into local variables, then requires four of
 * them (`context`, `calendar`, `availability`, `validCapacityRoomTypeIds`) and leaves
 * `suggestedPromotionContext` optional. The JSON key `calendar` feeds the property `years`, which
 * is why the two names differ in error messages and in `toJson`. `options` order must match the
 * `when` indices in `fromJson`.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferCalendarJsonAdapter(moshi: Moshi) : JsonAdapter<OfferCalendar>() {
    /**
     * Position in this list is the index `selectName` returns; the trailing comma is allowed in
     * Kotlin argument lists.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "context",
        "calendar",
        "availability",
        "validCapacityRoomTypeIds",
        "suggestedPromotionContext",
        )

    private val availabilityContextAdapter: JsonAdapter<AvailabilityContext> = moshi.adapter(
        AvailabilityContext::class.java,
        emptySet(),
        "context"
    )

    /**
     * Reads the JSON `calendar` array, a list of `OfferCalendarYear`, into `years`.
     */
    private val listOfOfferCalendarYearAdapter = moshi.adapter<List<OfferCalendarYear>>(
        Types.newParameterizedType(List::class.java, OfferCalendarYear::class.java),
        emptySet(),
        "years"
    )
    private val offerAvailabilityAdapter: JsonAdapter<OfferAvailability> = moshi.adapter(OfferAvailability::class.java, emptySet(), "availability")

    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "validCapacityRoomTypeIds"
    )

    private val nullablePromotionContextAdapter: JsonAdapter<PromotionContext?> = moshi.adapter(
        PromotionContext::class.java,
        emptySet(),
        "suggestedPromotionContext"
    )

    override fun fromJson(reader: JsonReader): OfferCalendar {
        var context: AvailabilityContext? = null
        var years: List<OfferCalendarYear>? = null
        var availability: OfferAvailability? = null
        var validCapacityRoomTypeIds: List<String>? = null
        var suggestedPromotionContext: PromotionContext? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Each required field fails at once on an explicit JSON null via `unexpectedNull`,
            // naming both the property and the JSON key, e.g. `"calendar": null` reports property
            // `years`, JSON name `calendar`.
            when (reader.selectName(options)) {
                0 -> context = availabilityContextAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("context", "context", reader)
                1 -> years = listOfOfferCalendarYearAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("years", "calendar", reader)
                2 -> availability = offerAvailabilityAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("availability", "availability", reader)
                3 -> validCapacityRoomTypeIds = listOfStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("validCapacityRoomTypeIds", "validCapacityRoomTypeIds", reader)
                // Only this field accepts null or absence; it passes straight to the constructor.
                4 -> suggestedPromotionContext = nullablePromotionContextAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it and its value.
                    reader.skipName()
                    // Discarding both the unknown name and its value lets newer server fields be
                    // ignored without error.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // After the loop, a required field still null means its key never appeared, so
        // `missingProperty` is thrown instead.
        return OfferCalendar(
            context = context ?: throw Util.missingProperty("context", "context", reader),
            years = years ?: throw Util.missingProperty("years", "calendar", reader),
            availability = availability ?: throw Util.missingProperty("availability", "availability", reader),
            validCapacityRoomTypeIds = validCapacityRoomTypeIds ?: throw Util.missingProperty("validCapacityRoomTypeIds", "validCapacityRoomTypeIds", reader),
            suggestedPromotionContext = suggestedPromotionContext
        )
    }

    /**
     * Writes `years` back under the `calendar` key, so JSON read by `fromJson` round-trips with
     * the same key names.
     */
    override fun toJson(writer: JsonWriter, value: OfferCalendar?) {
        if (value == null) {
            // Top-level null is rejected; wrap with `nullSafe()` when a null calendar must be
            // serialized.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("context")
        availabilityContextAdapter.toJson(writer, value.context)

        writer.name("calendar")
        listOfOfferCalendarYearAdapter.toJson(writer, value.years)

        writer.name("availability")
        offerAvailabilityAdapter.toJson(writer, value.availability)

        writer.name("validCapacityRoomTypeIds")
        listOfStringAdapter.toJson(writer, value.validCapacityRoomTypeIds)

        writer.name("suggestedPromotionContext")
        nullablePromotionContextAdapter.toJson(writer, value.suggestedPromotionContext)
        // Closes the object after all five keys, with `suggestedPromotionContext` written last.
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(OfferCalendar)"
}
