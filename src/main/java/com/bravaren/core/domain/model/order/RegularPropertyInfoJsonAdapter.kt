/*
 * Converts RegularPropertyInfo to and from a JSON object through Moshi. The constructor fetches
 * one delegate adapter per property type from the Moshi instance, and properties of the same type
 * share a delegate. fromJson matches each key to an index in the options table and keeps its value
 * in a local variable. It builds the object only after the closing brace. toJson writes all
 * eighteen properties in a fixed order. Required properties throw on an explicit null and on
 * absence, while inclusions, tags, beddingRequests, extraGuestSurchargePolicy, ratingSummary and
 * finePrint stay null when absent.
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

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class RegularPropertyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<RegularPropertyInfo>() {
  /**
   * The position of each name is the index that selectName returns, so "id" is 0 and "finePrint"
   * is 17. The numbered branches in fromJson depend on this exact order. A name not in this table
   * comes back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "location", "title",
      "images", "duration", "numberOfRooms", "roomOptions", "description", "inclusions", "tags",
      "checkIn", "checkOut", "beddingRequests", "extraGuestSurchargePolicy", "numberOfGuests",
      "ratingSummary", "finePrint")

  /**
   * This non-null String delegate serves id, title, description, checkIn and checkOut. The
   * trailing name only labels the lookup for Moshi's error reporting.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val hotelTypeAdapter: JsonAdapter<HotelType> = moshi.adapter<HotelType>(HotelType::class.java,
      emptySet(), "type")

  private val addressAdapter: JsonAdapter<Address> = moshi.adapter<Address>(Address::class.java,
      emptySet(), "location")

  private val listOfImageSpecAdapter: JsonAdapter<List<ImageSpec>> =
      moshi.adapter<List<ImageSpec>>(Types.newParameterizedType(List::class.java, ImageSpec::class.java),
      emptySet(), "images")

  /**
   * javaPrimitiveType asks for the primitive int adapter. It is shared by duration, numberOfRooms
   * and numberOfGuests.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "duration")

  private val listOfRoomOptionAdapter: JsonAdapter<List<RoomOption>> =
      moshi.adapter<List<RoomOption>>(Types.newParameterizedType(List::class.java, RoomOption::class.java),
      emptySet(), "roomOptions")

  /**
   * The nullable delegates may return null without throwing, which is what lets the optional
   * properties carry a JSON null.
   */
  private val nullableOrderInclusionsAdapter: JsonAdapter<OrderInclusions?> =
      moshi.adapter<OrderInclusions?>(OrderInclusions::class.java, emptySet(), "inclusions")

  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter<List<Tag>?>(Types.newParameterizedType(List::class.java, Tag::class.java),
      emptySet(), "tags")

  private val nullableListOfBeddingRequestAdapter: JsonAdapter<List<BeddingRequest>?> =
      moshi.adapter<List<BeddingRequest>?>(Types.newParameterizedType(List::class.java,
      BeddingRequest::class.java), emptySet(), "beddingRequests")

  /**
   * This delegate is shared by extraGuestSurchargePolicy and finePrint, the two optional String
   * properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "extraGuestSurchargePolicy")

  private val nullableRatingSummaryAdapter: JsonAdapter<RatingSummary?> =
      moshi.adapter<RatingSummary?>(RatingSummary::class.java, emptySet(), "ratingSummary")

  /**
   * 41 is the exact length of the built text: 21 characters for the prefix with its parenthesis,
   * 19 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("RegularPropertyInfo").append(')') }

  override fun fromJson(reader: JsonReader): RegularPropertyInfo {
    // Every local starts as null, even for required Int properties, so after the loop a null means
    // the key never appeared.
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
    var checkIn: String? = null
    var checkOut: String? = null
    var beddingRequests: List<BeddingRequest>? = null
    var extraGuestSurchargePolicy: String? = null
    var numberOfGuests: Int? = null
    var ratingSummary: RatingSummary? = null
    var finePrint: String? = null
    // The input must be a JSON object. For any other token, the reader throws before any field is
    // read.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails at once through unexpectedNull, naming
        // the property and the reader's path. If a key repeats, the later value overwrites the
        // earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> type = hotelTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        2 -> location = addressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
            "location", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        4 -> images = listOfImageSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("images",
            "images", reader)
        5 -> duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        6 -> numberOfRooms = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numberOfRooms",
            "numberOfRooms", reader)
        7 -> roomOptions = listOfRoomOptionAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("roomOptions", "roomOptions", reader)
        8 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        // Optional properties assign whatever the delegate returns, so a JSON null and an absent
        // key both end as null.
        9 -> inclusions = nullableOrderInclusionsAdapter.fromJson(reader)
        10 -> tags = nullableListOfTagAdapter.fromJson(reader)
        11 -> checkIn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkIn",
            "checkIn", reader)
        12 -> checkOut = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkOut",
            "checkOut", reader)
        13 -> beddingRequests = nullableListOfBeddingRequestAdapter.fromJson(reader)
        14 -> extraGuestSurchargePolicy = nullableStringAdapter.fromJson(reader)
        15 -> numberOfGuests = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("numberOfGuests", "numberOfGuests", reader)
        16 -> ratingSummary = nullableRatingSummaryAdapter.fromJson(reader)
        17 -> finePrint = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so unknown
          // keys are ignored and the loop resumes at the next name.
          reader.skipValue()
        }
      }
    }
    // Required properties are checked only after the closing brace is consumed, so a missing one
    // is reported once the whole object has been read.
    reader.endObject()
    // Each required local that is still null throws missingProperty. For example, an object with
    // every key except "checkIn" fails here. The six optional properties pass through unchanged.
    return RegularPropertyInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        location = location ?: throw Util.missingProperty("location", "location", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        images = images ?: throw Util.missingProperty("images", "images", reader),
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        numberOfRooms = numberOfRooms ?: throw Util.missingProperty("numberOfRooms",
            "numberOfRooms", reader),
        roomOptions = roomOptions ?: throw Util.missingProperty("roomOptions", "roomOptions",
            reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        inclusions = inclusions,
        tags = tags,
        checkIn = checkIn ?: throw Util.missingProperty("checkIn", "checkIn", reader),
        checkOut = checkOut ?: throw Util.missingProperty("checkOut", "checkOut", reader),
        beddingRequests = beddingRequests,
        extraGuestSurchargePolicy = extraGuestSurchargePolicy,
        numberOfGuests = numberOfGuests ?: throw Util.missingProperty("numberOfGuests",
            "numberOfGuests", reader),
        ratingSummary = ratingSummary,
        finePrint = finePrint
    )
  }

  /**
   * A null value is refused here. Callers that need to write null must use the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: RegularPropertyInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in the same order as the options table. Whether an optional property that
    // is null keeps its name depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    hotelTypeAdapter.toJson(writer, value_.type)
    writer.name("location")
    addressAdapter.toJson(writer, value_.location)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("images")
    listOfImageSpecAdapter.toJson(writer, value_.images)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("numberOfRooms")
    intAdapter.toJson(writer, value_.numberOfRooms)
    writer.name("roomOptions")
    listOfRoomOptionAdapter.toJson(writer, value_.roomOptions)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("inclusions")
    nullableOrderInclusionsAdapter.toJson(writer, value_.inclusions)
    writer.name("tags")
    nullableListOfTagAdapter.toJson(writer, value_.tags)
    writer.name("checkIn")
    stringAdapter.toJson(writer, value_.checkIn)
    writer.name("checkOut")
    stringAdapter.toJson(writer, value_.checkOut)
    writer.name("beddingRequests")
    nullableListOfBeddingRequestAdapter.toJson(writer, value_.beddingRequests)
    writer.name("extraGuestSurchargePolicy")
    nullableStringAdapter.toJson(writer, value_.extraGuestSurchargePolicy)
    writer.name("numberOfGuests")
    intAdapter.toJson(writer, value_.numberOfGuests)
    writer.name("ratingSummary")
    nullableRatingSummaryAdapter.toJson(writer, value_.ratingSummary)
    writer.name("finePrint")
    nullableStringAdapter.toJson(writer, value_.finePrint)
    writer.endObject()
  }
}
