/*
 * Converts Property to and from a JSON object of nine keys with Moshi. One string adapter serves
 * all four string fields, and the other adapters handle the hotel, the location and the offer,
 * room and review lists. fromJson collects each key into a nullable local as it appears and builds
 * the Property only after endObject, so key order in the input does not matter. Every field is
 * required: an explicit null fails right away, and an absent key fails after the object closes.
 * toJson writes all nine keys in the same fixed order as the options list.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.Offer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PropertyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Property>() {

    /**
     * The position in this list is the index selectName returns: "id" is 0 and "reviews" is 8.
     * Adding or reordering keys must be mirrored in fromJson's when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "offerId",
        "name",
        "region",
        "hotel",
        "offers",
        "rooms",
        "location",
        "reviews"
    )

    /**
     * Shared by id, offerId, name and region; "id" is only the label used when Moshi builds it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "id"
    )

    private val hotelAdapter: JsonAdapter<Hotel> = moshi.adapter(
        Hotel::class.java, emptySet(), "hotel"
    )

    private val listOfOfferAdapter: JsonAdapter<List<Offer>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(), "offers"
    )

    private val listOfRoomAdapter: JsonAdapter<List<Room>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Room::class.java), emptySet(), "rooms"
    )

    private val locationAdapter: JsonAdapter<Location> = moshi.adapter(
        Location::class.java, emptySet(), "location"
    )

    private val listOfReviewAdapter: JsonAdapter<List<Review>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Review::class.java), emptySet(), "reviews"
    )

    /**
     * Capacity 30 is the exact length: 21 for "GeneratedJsonAdapter(", 8 for the type name, 1 for
     * ")".
     */
    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(").append("Property").append(')')
        }
    }

    /**
     * reader.run makes the reader the receiver, so the bare calls and every this below refer to
     * the JsonReader.
     */
    override fun fromJson(reader: JsonReader): Property = reader.run {
        var id: String? = null
        var offerId: String? = null
        var name: String? = null
        var regionName: String? = null
        var hotel: Hotel? = null
        var offers: List<Offer>? = null
        var rooms: List<Room>? = null
        var location: Location? = null
        var reviews: List<Review>? = null

        beginObject()
        while (hasNext()) {
            // Each branch stores into its own local; a repeated key overwrites, so two "id"
            // entries leave the second.
            when (selectName(options)) {
                0 -> id = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("id", "id", this)
                1 -> offerId = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("offerId", "offerId", this)
                2 -> name = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("name", "name", this)
                // The JSON key is "region" but the Kotlin field is regionName, so errors pass both
                // names, as in "regionName" and "region".
                3 -> regionName = stringAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("regionName", "region", this)
                4 -> hotel = hotelAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("hotel", "hotel", this)
                5 -> offers = listOfOfferAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("offers", "offers", this)
                6 -> rooms = listOfRoomAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("rooms", "rooms", this)
                7 -> location = locationAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("location", "location", this)
                // Index 8 is the last key; nested objects and arrays inside reviews are consumed
                // entirely by the list adapter.
                8 -> reviews = listOfReviewAdapter.fromJson(this)
                    ?: throw Util.unexpectedNull("reviews", "reviews", this)
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    skipValue()
                }
            }
        }
        // Must run before the required-field checks so the reader has consumed the whole object
        // when construction begins.
        endObject()

        // Each missing field throws at its own check, so the first absent key in this order is the
        // one reported, for example offerId before name.
        return Property(
            id = id ?: throw Util.missingProperty("id", "id", this),
            offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", this),
            name = name ?: throw Util.missingProperty("name", "name", this),
            regionName = regionName
                ?: throw Util.missingProperty("regionName", "region", this),
            hotel = hotel ?: throw Util.missingProperty("hotel", "hotel", this),
            offers = offers ?: throw Util.missingProperty("offers", "offers", this),
            rooms = rooms ?: throw Util.missingProperty("rooms", "rooms", this),
            location = location ?: throw Util.missingProperty("location", "location", this),
            reviews = reviews ?: throw Util.missingProperty("reviews", "reviews", this)
        )
    }

    /**
     * Null is refused rather than written as a JSON null; callers holding a nullable value must
     * wrap this adapter.
     */
    override fun toJson(writer: JsonWriter, value: Property?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.run {
            beginObject()
            name("id")
            stringAdapter.toJson(this, value.id)
            name("offerId")
            stringAdapter.toJson(this, value.offerId)
            name("name")
            stringAdapter.toJson(this, value.name)
            // The Kotlin field regionName is written under the key "region", matching what
            // fromJson reads at index 3.
            name("region")
            stringAdapter.toJson(this, value.regionName)
            name("hotel")
            hotelAdapter.toJson(this, value.hotel)
            name("offers")
            listOfOfferAdapter.toJson(this, value.offers)
            name("rooms")
            listOfRoomAdapter.toJson(this, value.rooms)
            name("location")
            locationAdapter.toJson(this, value.location)
            name("reviews")
            listOfReviewAdapter.toJson(this, value.reviews)
            endObject()
        }
    }
}
