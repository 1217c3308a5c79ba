/*
 * Converts BNBLPropertyInfo to and from a JSON object with Moshi. The constructor gets one adapter
 * for each distinct field type from the given Moshi instance. fromJson walks the object's keys and
 * matches each against the options table by index. It hands the value to the matching adapter,
 * stores it in a local variable, and builds the object only after the closing brace, so keys may
 * arrive in any order. toJson writes all fifteen names in a fixed order through the same adapters.
 * Between calls the adapter holds no state beyond those field adapters.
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
import com.squareup.moshi.internal.Util

class BNBLPropertyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<BNBLPropertyInfo>() {
  /**
   * Each name's position here is the index selectName returns, and the branches in fromJson are
   * keyed on it: "duration" is at index 5, so its value goes through intAdapter into duration.
   * Inserting or reordering names without renumbering the branches would send values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type",
      "location", "title", "images", "duration", "numberOfRooms", "roomOptions", "description",
      "inclusions", "tags", "ratingSummary", "finePrint", "schedules", "isGift")

  /**
   * Shared by id, title and description; the "id" argument does not limit it to that field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter(HotelType::class.java,
      emptySet(), "type")

  private val addressAdapter: JsonAdapter<Address> = moshi.adapter(Address::class.java, emptySet(),
      "location")

  private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageSpec::class.java), emptySet(),
      "images")

  /**
   * Shared by duration and numberOfRooms.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "duration")

  private val listOfRoomOptionAdapter: JsonAdapter<List<RoomOption>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RoomOption::class.java), emptySet(),
      "roomOptions")

  /**
   * The four nullable-typed adapters (inclusions, tags, ratingSummary, finePrint) back the only
   * fields that fromJson allows to be null or absent.
   */
  private val nullableOrderInclusionsAdapter: JsonAdapter<OrderInclusions?> =
      moshi.adapter(OrderInclusions::class.java, emptySet(), "inclusions")

  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
      moshi.adapter(RatingSummary::class.java, emptySet(), "ratingSummary")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "finePrint")

  private val scheduleAdapter: JsonAdapter<Schedule> = moshi.adapter(Schedule::class.java,
      emptySet(), "schedules")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isGift")

  /**
   * Capacity 38 is the exact length of the result: 21 characters of prefix, 16 of class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BNBLPropertyInfo").append(')')
  }

  /**
   * Each field starts as null, so after the loop a null means the key never appeared. A repeated
   * key overwrites the earlier value, so the last one wins.
   */
  override fun fromJson(reader: JsonReader): BNBLPropertyInfo {
    var id: String? = null
    var type: HotelType? = null
    var location: Address? = null
    var title: String? = null
    var images: List<ImageSpec>? = null
    var duration: Int? = null
    var numberOfRooms: Int? = null
    var roomOptions: List<RoomOption>? = null
    var description: String? = null
    var inclusions: OrderInclusions? = null
    var tags: List<Tag>? = null
    var ratingSummary: RatingSummary? = null
    var finePrint: String? = null
    var schedules: Schedule? = null
    var isGift: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for a required field fails here, while a missing key is caught
            // only after the loop.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
            type = hotelTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                reader)
        }

        2 -> {
            location = addressAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("location", "location", reader)
        }

        3 -> {
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
        }

        4 -> {
            images = listOfImageSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
                "images", reader)
        }

        5 -> {
            duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                "duration", reader)
        }

        6 -> {
            numberOfRooms = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRooms",
                "numberOfRooms", reader)
        }

        7 -> {
            roomOptions = listOfRoomOptionAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("roomOptions", "roomOptions", reader)
        }

        8 -> {
            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                "description", reader)
        }

        9 -> {
            // Optional fields take whatever the adapter returns, including null, with no check.
            inclusions = nullableOrderInclusionsAdapter.fromJson(reader)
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

        13 -> {
            schedules = scheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedules",
                "schedules", reader)
        }

        14 -> {
            isGift = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isGift",
                "isGift", reader)
        }

        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // selectName leaves an unmatched name unread, so both the name and its whole value
            // must be skipped before the loop goes on; unknown keys are therefore ignored rather
            // than rejected.
            reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before the required-field checks, so a missing-property error is
    // raised only after the whole object has been read.
    reader.endObject()
    // Any required field still null here was absent from the JSON and throws; the four optional
    // fields pass through as null.
    return BNBLPropertyInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        location = location ?: throw Util.missingProperty("location", "location", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        images = images ?: throw Util.missingProperty("images", "images", reader),
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        numberOfRooms = numberOfRooms ?:
            throw Util.missingProperty("numberOfRooms", "numberOfRooms", reader),
        roomOptions = roomOptions ?: throw Util.missingProperty("roomOptions", "roomOptions", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        inclusions = inclusions,
        tags = tags,
        ratingSummary = ratingSummary,
        finePrint = finePrint,
        schedules = schedules ?: throw Util.missingProperty("schedules", "schedules", reader),
        isGift = isGift ?: throw Util.missingProperty("isGift", "isGift", reader)
    )
  }

  /**
   * Writes every field name, optional ones included, in the same order as the options table. A
   * null value is rejected up front, so nullable values need the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value: BNBLPropertyInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    writer.name("schedules")
    scheduleAdapter.toJson(writer, value.schedules)
    writer.name("isGift")
    booleanAdapter.toJson(writer, value.isGift)
    writer.endObject()
  }
}
