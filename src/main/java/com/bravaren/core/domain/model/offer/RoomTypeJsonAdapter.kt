/*
 * Converts RoomType objects to and from JSON with Moshi. Reading goes through the object key by
 * key, matches each key against a fixed options table and hands the value to a delegate adapter
 * chosen when the adapter is built. The id and name fields must be present and non-null; image,
 * propertyName, propertyLocation and roomSize may be null or absent. Writing emits all six keys in
 * one fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.Moshi

class RoomTypeJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<RoomType>() {
  /**
   * selectName returns the index of a key in this list, so the order must match the branches in
   * fromJson. Reordering it would store values in the wrong fields.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("id", "name", "image", "propertyName", "propertyLocation", "roomSize")

  /**
   * One adapter serves both id and name. If it returns null, fromJson turns that into an error.
   */
  private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
      moshi.adapter(kotlin.String::class.java, emptySet(), "id")

  private val nullableImageSpecAdapter: com.squareup.moshi.JsonAdapter<ImageSpec?> =
      moshi.adapter(ImageSpec::class.java, emptySet(), "image")

  /**
   * Shared by propertyName, propertyLocation and roomSize, each of which keeps a null it reads.
   */
  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
      moshi.adapter(kotlin.String::class.java, emptySet(), "propertyName")

  override fun toString(): kotlin.String = buildString(30) {
      append("GeneratedJsonAdapter(").append("RoomType").append(')')
  }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): RoomType = reader.run {
      // Every local starts as null, so after the loop a required field that never appeared can be
      // told apart from one that was read.
      var id: kotlin.String? = null
      var name: kotlin.String? = null
      var image: ImageSpec? = null
      var propertyName: kotlin.String? = null
      var propertyLocation: kotlin.String? = null
      var roomSize: kotlin.String? = null
      beginObject()
      while (hasNext()) {
        when (selectName(options)) {
          // An explicit JSON null for id fails here with unexpectedNull. An absent id only fails
          // after the loop, with missingProperty.
          0 -> id = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
          1 -> name = stringAdapter.fromJson(reader) ?: throw
              com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
          // A null is stored as is for the optional fields. A repeated key overwrites the earlier
          // value.
          2 -> image = nullableImageSpecAdapter.fromJson(reader)
          3 -> propertyName = nullableStringAdapter.fromJson(reader)
          4 -> propertyLocation = nullableStringAdapter.fromJson(reader)
          5 -> roomSize = nullableStringAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            skipName()
            // The unrecognized key and its whole value, including any nested content, are
            // discarded, so extra fields in the input don't stop parsing.
            skipValue()
          }
        }
      }
      endObject()
      // For example, {"name":"Suite"} throws missingProperty for id, while
      // {"id":"7","name":"Suite"} yields a RoomType whose four optional fields are null.
      RoomType(
          id = id ?: throw
              com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
          name = name ?: throw
              com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
          image = image,
          propertyName = propertyName,
          propertyLocation = propertyLocation,
          roomSize = roomSize
      )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: RoomType?): Unit = writer.run {
      // A null RoomType is rejected instead of being written as JSON null. Callers that need nulls
      // must wrap the adapter with nullSafe.
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      beginObject()
      // Keys are written in the same order as the options table, id and name first.
      writer.name("id")
      stringAdapter.toJson(writer, value_.id)
      writer.name("name")
      stringAdapter.toJson(writer, value_.name)
      writer.name("image")
      nullableImageSpecAdapter.toJson(writer, value_.image)
      writer.name("propertyName")
      nullableStringAdapter.toJson(writer, value_.propertyName)
      writer.name("propertyLocation")
      nullableStringAdapter.toJson(writer, value_.propertyLocation)
      writer.name("roomSize")
      nullableStringAdapter.toJson(writer, value_.roomSize)
      endObject()
  }
}
