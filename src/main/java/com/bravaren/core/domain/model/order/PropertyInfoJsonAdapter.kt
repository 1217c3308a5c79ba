/*
 * Converts a PropertyInfo to and from a JSON object with thirteen named keys, using child adapters
 * fetched once from the Moshi instance at construction. fromJson reads the keys in any order,
 * matches each one by position against the options table and stores its value in a local variable.
 * It builds the PropertyInfo only after the whole object has been read. Nine keys are required: an
 * explicit null fails at once, and a missing key fails once the object is closed. The other four
 * may be null or absent, and toJson writes all thirteen names in a fixed order.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RatingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PropertyInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PropertyInfo>() {

    /**
     * selectName returns a position in this list, and the branches in fromJson test that number,
     * so reordering or inserting a key means renumbering those branches to match.
     */
    private val options = JsonReader.Options.of(
        "id",
        "type",
        "location",
        "title",
        "images",
        "duration",
        "numberOfRooms",
        "roomOptions",
        "description",
        "inclusions",
        "tags",
        "ratingSummary",
        "finePrint",
    )

    /**
     * Shared by id, title and description, since all three are non-null strings; the field name
     * passed here names only the first of them.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")

    private val hotelTypeAdapter =
        moshi.adapter<HotelType>(HotelType::class.java, emptySet(), "type")

    private val addressAdapter =
        moshi.adapter<Address>(Address::class.java, emptySet(), "location")

    private val listOfImageSpecAdapter = moshi.adapter<List<ImageSpec>>(
        Types.newParameterizedType(List::class.java, ImageSpec::class.java),
        emptySet(),
        "images",
    )

    /**
     * Looks up the primitive int type and is shared by duration and numberOfRooms.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "duration")

    private val listOfRoomOptionAdapter = moshi.adapter<List<RoomOption>>(
        Types.newParameterizedType(List::class.java, RoomOption::class.java),
        emptySet(),
        "roomOptions",
    )

    /**
     * This adapter and the three after it serve the four optional keys; fromJson stores whatever
     * they return, including null, without a check.
     */
    private val nullableOrderInclusionsAdapter =
        moshi.adapter<OrderInclusions>(OrderInclusions::class.java, emptySet(), "inclusions")

    private val nullableListOfTagAdapter = moshi.adapter<List<Tag>>(
        Types.newParameterizedType(List::class.java, Tag::class.java),
        emptySet(),
        "tags",
    )

    private val nullableRatingSummaryAdapter = moshi.adapter<RatingSummary>(
        RatingSummary::class.java,
        emptySet(),
        "ratingSummary",
    )

    private val nullableStringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "finePrint")

    /**
     * The capacity 34 is exactly the length of the result: 21 characters for the prefix with its
     * parenthesis, 12 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PropertyInfo").append(')')
    }

    /**
     * Each field starts as null so that an absent key can be detected after the loop; if a key
     * appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): PropertyInfo {
        var id: String? = null
        var type: HotelType? = null
        var location: Address? = null
        var title: String? = null
        var images: List<ImageSpec>? = null
        var duration: Int? = null
        var numberOfRooms: Int? = null
        var roomOptions: List<RoomOption>? = null
        var description: String? = null
        var orderInclusions: OrderInclusions? = null
        var tags: List<Tag>? = null
        var ratingSummary: RatingSummary? = null
        var finePrint: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required keys reject an explicit JSON null here, with an error that names
                    // the key and the reader's current path.
                    id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    type =
                        hotelTypeAdapter.fromJson(reader) ?: throw unexpectedNull(
                            "type",
                            "type",
                            reader,
                        )
                }
                2 -> {
                    location = addressAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "location",
                        "location",
                        reader,
                    )
                }
                3 -> {
                    title = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "title",
                        "title",
                        reader,
                    )
                }
                4 -> {
                    images = listOfImageSpecAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "images",
                        "images",
                        reader,
                    )
                }
                5 -> {
                    duration = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "duration",
                        "duration",
                        reader,
                    )
                }
                6 -> {
                    numberOfRooms = intAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "numberOfRooms",
                        "numberOfRooms",
                        reader,
                    )
                }
                7 -> {
                    roomOptions = listOfRoomOptionAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "roomOptions",
                        "roomOptions",
                        reader,
                    )
                }
                8 -> {
                    description = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "description",
                        "description",
                        reader,
                    )
                }
                9 -> {
                    // The JSON key is "inclusions" but the local is orderInclusions, which is
                    // passed on as inclusions when the object is built.
                    orderInclusions = nullableOrderInclusionsAdapter.fromJson(reader)
                }
                10 -> {
                    tags = nullableListOfTagAdapter.fromJson(reader)
                }
                11 -> {
                    ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
                }
                12 -> {
                    finePrint = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so skipName must consume it
                    // before skipValue discards its value, whether that value is a scalar, an
                    // array or an object.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the required-key checks below run only after it, so a
        // required key may appear anywhere in the object.
        reader.endObject()
        // A required local that is still null here means its key never appeared, and
        // missingProperty reports it; optional locals pass through as null, so an object without
        // "tags" yields tags = null.
        return PropertyInfo(
            id = id ?: throw missingProperty("id", "id", reader),
            type = type ?: throw missingProperty("type", "type", reader),
            location = location ?: throw missingProperty("location", "location", reader),
            title = title ?: throw missingProperty("title", "title", reader),
            images = images ?: throw missingProperty("images", "images", reader),
            duration = duration ?: throw missingProperty("duration", "duration", reader),
            numberOfRooms = numberOfRooms ?: throw missingProperty(
                "numberOfRooms",
                "numberOfRooms",
                reader,
            ),
            roomOptions = roomOptions ?: throw missingProperty("roomOptions", "roomOptions", reader),
            description = description ?: throw missingProperty("description", "description", reader),
            inclusions = orderInclusions,
            tags = tags,
            ratingSummary = ratingSummary,
            finePrint = finePrint,
        )
    }

    /**
     * Only non-null values are accepted; a null must be handled by a wrapping nullSafe adapter, as
     * the message says.
     */
    override fun toJson(writer: JsonWriter, value: PropertyInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as the options table, and the optional ones are
        // always named even when their value is null; whether a null is then emitted depends on
        // the writer's own settings.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        hotelTypeAdapter.toJson(writer, value.type)
        writer.name("location")
        addressAdapter.toJson(writer, value.location)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("images")
        listOfImageSpecAdapter.toJson(writer, value.images)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("numberOfRooms")
        intAdapter.toJson(writer, value.numberOfRooms)
        writer.name("roomOptions")
        listOfRoomOptionAdapter.toJson(writer, value.roomOptions)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("inclusions")
        nullableOrderInclusionsAdapter.toJson(writer, value.inclusions)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("ratingSummary")
        nullableRatingSummaryAdapter.toJson(writer, value.ratingSummary)
        writer.name("finePrint")
        nullableStringAdapter.toJson(writer, value.finePrint)
        writer.endObject()
    }
}
