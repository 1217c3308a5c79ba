/*
 * Reads and writes AgeCategory as a JSON object with the keys adults, children and infants, all
 * through one shared RoomOccupants adapter. fromJson fills three locals in whatever order the keys
 * arrive, then builds the object only after endObject. Every key must therefore be present and
 * non-null. toJson writes the keys in a fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AgeCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<AgeCategory>() {

  /**
   * selectName returns these positions: adults 0, children 1, infants 2. Reordering them breaks
   * the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adults", "children",
      "infants")

  /**
   * One adapter serves all three fields because they share a type.
   */
  private val roomOccupantsAdapter: JsonAdapter<RoomOccupants> =
      moshi.adapter<RoomOccupants>(RoomOccupants::class.java, emptySet(), "adults")

  /**
   * Capacity 33 is the exact length: 21 prefix characters, 11 for AgeCategory and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AgeCategory").append(')')
  }


  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): AgeCategory {
    // Null means the key has not been seen yet. A repeated key overwrites the earlier value, so
    // the last one wins.
    var adults: RoomOccupants? = null
    var children: RoomOccupants? = null
    var infants: RoomOccupants? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at once, while an absent key is only caught after the
        // loop.
        0 -> adults = roomOccupantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adults",
            "adults", reader)
        1 -> children = roomOccupantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "children", "children", reader)
        2 -> infants = roomOccupantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "infants", "infants", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped as well, or the next selectName would meet a value where it
          // expects a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key throws missingProperty, so input with only adults and children fails on
    // infants.
    return AgeCategory(
        adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
        children = children ?: throw Util.missingProperty("children", "children", reader),
        infants = infants ?: throw Util.missingProperty("infants", "infants", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AgeCategory?) {
    // Null is rejected here rather than written. A nullSafe wrapper handles null before it reaches
    // this method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adults")
    roomOccupantsAdapter.toJson(writer, value_.adults)
    writer.name("children")
    roomOccupantsAdapter.toJson(writer, value_.children)
    writer.name("infants")
    roomOccupantsAdapter.toJson(writer, value_.infants)
    writer.endObject()
  }
}
