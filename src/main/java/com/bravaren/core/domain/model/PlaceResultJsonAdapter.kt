/*
 * Converts PlaceResult to and from JSON objects with Moshi. fromJson gathers each known key into a
 * nullable local, skips unknown keys, then builds the object, failing if any of the four string
 * fields is absent or null. toJson writes all five keys in a fixed order, passing strings and the
 * rectangle to adapters taken from the Moshi instance at construction.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceResultJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PlaceResult>() {
  /**
   * The indexes 0 to 4 that selectName returns follow this order and match the when branches in
   * fromJson, so reordering this list means renumbering them; a name not in the list gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("placeId", "name", "nameFull",
      "type", "coordinateRectangle")

  /**
   * One String adapter serves all four string fields; the last argument is only the property name
   * Moshi uses in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "placeId")

  /**
   * Declared nullable because rectangle is the only optional field, and its value is passed
   * through with no null check.
   */
  private val nullableCoordinateRectangleAdapter:
      JsonAdapter<CoordinateRectangle?> = moshi.adapter(CoordinateRectangle::class.java, emptySet(),
      "rectangle")

  /**
   * 33 is the exact length of the returned text: 21 characters before the class name, 11 for
   * PlaceResult and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PlaceResult").append(')') }

  override fun fromJson(reader: JsonReader): PlaceResult {
    // Locals start null, so a key that never appears can be told apart from one that did; the
    // check happens after the loop.
    var placeId: String? = null
    var name: String? = null
    var nameFull: String? = null
    var type: String? = null
    var rectangle: CoordinateRectangle? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required string throws at once; a repeated key simply
        // overwrites the earlier value.
        0 -> placeId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("placeId", "placeId", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> nameFull = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("nameFull", "nameFull", reader)
        3 -> type = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        // A JSON null or a missing coordinateRectangle both leave rectangle null.
        4 -> rectangle = nullableCoordinateRectangleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: skipName consumes the key and skipValue the whole value, nested
          // objects included, so the reader stays aligned for the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"placeId":"p1","name":"A","nameFull":"A B","type":"city"} yields a PlaceResult
    // with rectangle null, while dropping type throws missingProperty for type.
    return PlaceResult(
        placeId = placeId ?: throw Util.missingProperty("placeId", "placeId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        nameFull = nameFull ?: throw Util.missingProperty("nameFull", "nameFull", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        rectangle = rectangle
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlaceResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("placeId")
    stringAdapter.toJson(writer, value_.placeId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("nameFull")
    stringAdapter.toJson(writer, value_.nameFull)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    // The key written is coordinateRectangle, not the property name rectangle, so the output reads
    // back through fromJson.
    writer.name("coordinateRectangle")
    nullableCoordinateRectangleAdapter.toJson(writer, value_.rectangle)
    writer.endObject()
  }
}
