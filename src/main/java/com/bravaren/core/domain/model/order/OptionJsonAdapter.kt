/*
 * Converts Option to and from a JSON object, using string adapters that Moshi supplies at
 * construction. fromJson matches each key against a fixed name table and keeps each value in a
 * local nullable variable. It skips unknown keys and builds the Option only after the whole object
 * is read, so missing required fields are checked once at the end. toJson writes the fields in a
 * fixed order under the same key names. These key strings must match the @Json names on Option for
 * both directions to agree.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OptionJsonAdapter(moshi: Moshi) : JsonAdapter<Option>() {
  /**
   * The position of each name here is the number selectName returns, so the order must match the
   * when branches 0 to 6 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "optionId",
      "name",
      "roomName",
      "offerName",
      "numberOfGuests",
      "price",
      "discount"
  )

  /**
   * Looked up once and shared by the three required fields: optionId, offerName and price.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "optionId")

  /**
   * Serves the four optional fields, where a JSON null yields Kotlin null instead of an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tourOptionName")

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Option").append(')')
  }

  override fun fromJson(reader: JsonReader): Option {
    var optionId: String? = null
    var tourOptionName: String? = null
    var hotelRoomName: String? = null
    var offerName: String? = null
    var numberOfGuests: String? = null
    var price: String? = null
    var discount: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required key fails here at once, while a key that is absent
        // is only caught after endObject.
        0 -> optionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optionId",
            "optionId", reader)
        1 -> tourOptionName = nullableStringAdapter.fromJson(reader)
        2 -> hotelRoomName = nullableStringAdapter.fromJson(reader)
        3 -> offerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerName",
            "offerName", reader)
        4 -> numberOfGuests = nullableStringAdapter.fromJson(reader)
        5 -> price = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
            "price", reader)
        6 -> discount = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required field that is still null here never appeared in the object, so missingProperty is
    // thrown. For example, {"optionId":"a","price":"1"} fails on offerName.
    return Option(
        optionId = optionId ?: throw Util.missingProperty("optionId", "optionId", reader),
        tourOptionName = tourOptionName,
        hotelRoomName = hotelRoomName,
        offerName = offerName ?: throw Util.missingProperty("offerName",
            "offerName", reader),
        numberOfGuests = numberOfGuests,
        price = price ?: throw Util.missingProperty("price",
            "price", reader),
        discount = discount
    )
  }

  override fun toJson(writer: JsonWriter, value_: Option?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("optionId")
    stringAdapter.toJson(writer, value_.optionId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.tourOptionName)
    writer.name("roomName")
    nullableStringAdapter.toJson(writer, value_.hotelRoomName)
    writer.name("offerName")
    stringAdapter.toJson(writer, value_.offerName)
    writer.name("numberOfGuests")
    nullableStringAdapter.toJson(writer, value_.numberOfGuests)
    writer.name("price")
    stringAdapter.toJson(writer, value_.price)
    writer.name("discount")
    nullableStringAdapter.toJson(writer, value_.discount)
    writer.endObject()
  }
}
