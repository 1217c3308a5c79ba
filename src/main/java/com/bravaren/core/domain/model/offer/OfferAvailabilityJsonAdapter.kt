/*
 * Reads and writes OfferAvailability as a JSON object of seven fields, using one adapter per field
 * type taken from Moshi at construction. fromJson reads names in any order, keeps each value in a
 * local, skips unknown keys, and builds the object only after the closing brace, so a required
 * field that never appeared is reported at that point. toJson writes all seven names in a fixed
 * order. Only durations and enabledSubscriptionTiers may be null or absent.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OfferAvailabilityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OfferAvailability>() {
  /**
   * selectName returns the position of a name in this list, or -1 if the name is not listed, so
   * this order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offer", "maxNumberOfRooms", "roomTypes",
      "durations", "ageCategory", "enabledSubscriptionTiers", "forceLuxPlusStyle")
  private val offerIdTypeAdapter: JsonAdapter<OfferIdType> =
      moshi.adapter<OfferIdType>(OfferIdType::class.java, emptySet(), "offer")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "maxNumberOfRooms")

  private val listOfOfferRoomTypeAdapter: JsonAdapter<List<OfferRoomType>> =
      moshi.adapter<List<OfferRoomType>>(Types.newParameterizedType(List::class.java,
      OfferRoomType::class.java), emptySet(), "roomTypes")

  private val nullableListOfOfferDurationAdapter: JsonAdapter<List<OfferDuration>?> =
      moshi.adapter<List<OfferDuration>?>(Types.newParameterizedType(List::class.java,
      OfferDuration::class.java), emptySet(), "durations")

  private val ageCategoryAdapter: JsonAdapter<AgeCategory> =
      moshi.adapter<AgeCategory>(AgeCategory::class.java, emptySet(), "ageCategory")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "enabledSubscriptionTiers")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "forceLuxPlusStyle")

  /**
   * The buildString capacity 39 is the exact length of the label: 21 + 17 + 1 characters.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("OfferAvailability").append(')') }

  public override fun fromJson(reader: JsonReader): OfferAvailability {
    var _reader: JsonReader = reader
    _reader.beginObject()
    var offer: OfferIdType? = null
    var maxNumberOfRooms: Int? = null
    var roomTypes: List<OfferRoomType>? = null
    var durations: List<OfferDuration>? = null
    var ageCategory: AgeCategory? = null
    var enabledSubscriptionTiers: List<String>? = null
    var forceLuxPlusStyle: Boolean? = null
    while (_reader.hasNext()) {
      when (_reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once, so {"offer": null} stops here
        // before any later names are read.
        0 -> offer = offerIdTypeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("offer",
            "offer", _reader)

        1 -> maxNumberOfRooms = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("maxNumberOfRooms",
            "maxNumberOfRooms", _reader)

        2 -> roomTypes = listOfOfferRoomTypeAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("roomTypes",
            "roomTypes", _reader)

        // An explicit null and an absent key both leave durations null without error.
        3 -> durations = nullableListOfOfferDurationAdapter.fromJson(_reader)
        4 -> ageCategory = ageCategoryAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("ageCategory",
            "ageCategory", _reader)

        5 -> enabledSubscriptionTiers = nullableListOfStringAdapter.fromJson(_reader)
        6 -> forceLuxPlusStyle = booleanAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("forceLuxPlusStyle",
            "forceLuxPlusStyle", _reader)

        -1 -> {
          // Unknown name, skip it.
          _reader.skipName()
          // Skipping both the name and its whole value, nested content included, lets unknown
          // fields pass without affecting the result.
          _reader.skipValue()
        }
      }
    }
    _reader.endObject()
    // A required local that is still null here means its key never appeared. With offer and
    // ageCategory both absent, offer is reported because the arguments are checked in order.
    val _result = OfferAvailability(
        offer = offer ?: throw Util.missingProperty("offer", "offer", _reader),
        maxNumberOfRooms = maxNumberOfRooms ?: throw Util.missingProperty("maxNumberOfRooms",
            "maxNumberOfRooms", _reader),
        roomTypes = roomTypes ?: throw Util.missingProperty("roomTypes", "roomTypes", _reader),
        durations = durations,
        ageCategory = ageCategory ?: throw Util.missingProperty("ageCategory", "ageCategory",
            _reader),
        enabledSubscriptionTiers = enabledSubscriptionTiers,
        forceLuxPlusStyle = forceLuxPlusStyle ?: throw Util.missingProperty("forceLuxPlusStyle",
            "forceLuxPlusStyle", _reader)
    )
    return _result
  }

  public override fun toJson(writer: JsonWriter, `value`: OfferAvailability?) {
    if (value == null) {
      // Null is rejected, not written; wrap the adapter with nullSafe() to allow it.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each name is written even when its value is a null list; the list adapter decides how that
    // null is emitted.
    writer.name("offer")
    offerIdTypeAdapter.toJson(writer, value.offer)
    writer.name("maxNumberOfRooms")
    intAdapter.toJson(writer, value.maxNumberOfRooms)
    writer.name("roomTypes")
    listOfOfferRoomTypeAdapter.toJson(writer, value.roomTypes)
    writer.name("durations")
    nullableListOfOfferDurationAdapter.toJson(writer, value.durations)
    writer.name("ageCategory")
    ageCategoryAdapter.toJson(writer, value.ageCategory)
    writer.name("enabledSubscriptionTiers")
    nullableListOfStringAdapter.toJson(writer, value.enabledSubscriptionTiers)
    writer.name("forceLuxPlusStyle")
    booleanAdapter.toJson(writer, value.forceLuxPlusStyle)
    writer.endObject()
  }
}
