/*
 * Converts RoomCapacities to and from a JSON object with Moshi. One non-null Int adapter handles
 * all three fields. fromJson gathers them in any order, skips unknown keys, and then checks that
 * none is absent. toJson always writes adults, children and infants, in that order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RoomCapacitiesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RoomCapacities>() {
  /**
   * The indices 0, 1 and 2 in fromJson follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adults", "children", "infants")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "adults")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("RoomCapacities").append(')')
    }

  override fun fromJson(reader: JsonReader): RoomCapacities {
    var adults: Int? = null
    var children: Int? = null
    var infants: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any count throws right away, so a zero must be sent as 0.
        0 -> adults = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adults", "adults",
            reader)
        1 -> children = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("children",
            "children", reader)
        2 -> infants = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("infants", "infants",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"adults":2,"children":0} fails here because infants is missing.
    return RoomCapacities(
        adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
        children = children ?: throw Util.missingProperty("children", "children", reader),
        infants = infants ?: throw Util.missingProperty("infants", "infants", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RoomCapacities?) {
    // toJson refuses a null value; callers must wrap the adapter with nullSafe to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adults")
    intAdapter.toJson(writer, value_.adults)
    writer.name("children")
    intAdapter.toJson(writer, value_.children)
    writer.name("infants")
    intAdapter.toJson(writer, value_.infants)
    writer.endObject()
  }
}
