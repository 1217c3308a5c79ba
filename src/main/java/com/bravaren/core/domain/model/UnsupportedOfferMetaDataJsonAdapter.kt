/*
 * Converts UnsupportedOfferMetaData to and from JSON. fromJson reads keys through per-type child
 * adapters, skips unknown keys, and records in mask0 which parameters with defaults appeared. If
 * both appeared it calls the constructor directly. Otherwise it calls Kotlin's synthetic defaults
 * constructor, which it looks up once by reflection and caches in constructorRef. toJson writes
 * all six properties.
 */
package com.bravaren.core.domain.model

import com.bravaren.core.domain.model.offer.HotelType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
* JsonAdapter for [UnsupportedOfferMetaData].
*/
public class UnsupportedOfferMetaDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnsupportedOfferMetaData>() {
  /**
   * Key order fixes the indices selectName returns, and the when branches below match them: 0 is
   * id and 5 is tags.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "offerType", "offerName",
      "occupancies", "luxPlus", "tags")

  /**
   * Shared by id and offerName; it yields null for a JSON null, which fromJson turns into an error
   * for these non-null properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val hotelTypeAdapter: JsonAdapter<HotelType> =
      moshi.adapter(HotelType::class.java, emptySet(), "offerType")

  private val listOfOccupancyAdapter: JsonAdapter<List<Occupancy>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Occupancy::class.java), emptySet(),
      "occupancies")

  private val nullableUnsupportedOfferLuxPlusAdapter:
      JsonAdapter<UnsupportedOfferLuxPlus?> = moshi.adapter(UnsupportedOfferLuxPlus::class.java,
      emptySet(), "luxPlus")

  private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(),
      "tags")

  /**
   * 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("UnsupportedOfferMetaData").append(')') }

  /**
   * Volatile so other threads see the cached constructor; racing first calls may each look it up,
   * and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<UnsupportedOfferMetaData>? = null

  public override fun fromJson(reader: JsonReader): UnsupportedOfferMetaData {
    var id: String? = null
    var offerType: HotelType? = null
    var offerName: String? = null
    var occupancies: List<Occupancy>? = null
    var luxPlus: UnsupportedOfferLuxPlus? = null
    var tags: List<Tag>? = null
    // A set bit n means parameter n is absent and takes its default; -1 starts with every bit set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // unexpectedNull reports a key present with a JSON null, while missingProperty below
        // reports an absent key.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> offerType = hotelTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerType",
            "offerType", reader)
        2 -> offerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerName",
            "offerName", reader)
        3 -> {
          occupancies = listOfOccupancyAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("occupancies", "occupancies", reader)
          // Clears bit 3 (value 8), the position of occupancies among the constructor parameters.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // luxPlus has no default, so it has no mask bit and stays null when absent.
          luxPlus = nullableUnsupportedOfferLuxPlusAdapter.fromJson(reader)
        }
        5 -> {
          tags = nullableListOfTagAdapter.fromJson(reader)
          // Clears bit 5 (value 32) even for an explicit JSON null.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffd7 is -1 minus 8 minus 32. JSON lacking tags leaves mask0 at 0xfffffff7, so this
    // test fails. Inside the branch, occupancies!! holds because bit 3 is cleared only after a
    // non-null read.
    if (mask0 == 0xffffffd7.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UnsupportedOfferMetaData(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          offerType = offerType ?: throw Util.missingProperty("offerType", "offerType", reader),
          offerName = offerName ?: throw Util.missingProperty("offerName", "offerName", reader),
          occupancies = occupancies!!,
          luxPlus = luxPlus,
          tags = tags
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<UnsupportedOfferMetaData> = this.constructorRef ?:
        UnsupportedOfferMetaData::class.java.getDeclaredConstructor(String::class.java,
        HotelType::class.java, String::class.java, List::class.java, UnsupportedOfferLuxPlus::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // The arguments are the six properties, the mask and a null marker. The constructor ignores
    // arguments whose mask bit is set, so a null occupancies becomes the default list.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        offerType ?: throw Util.missingProperty("offerType", "offerType", reader),
        offerName ?: throw Util.missingProperty("offerName", "offerName", reader),
        occupancies,
        luxPlus,
        tags,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UnsupportedOfferMetaData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null luxPlus or tags is written or dropped according to the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("offerType")
    hotelTypeAdapter.toJson(writer, value_.offerType)
    writer.name("offerName")
    stringAdapter.toJson(writer, value_.offerName)
    writer.name("occupancies")
    listOfOccupancyAdapter.toJson(writer, value_.occupancies)
    writer.name("luxPlus")
    nullableUnsupportedOfferLuxPlusAdapter.toJson(writer, value_.luxPlus)
    writer.name("tags")
    nullableListOfTagAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}
