/*
 * Converts OrderOccupancy to and from a JSON object with the keys adults, children and infants,
 * all through one Int adapter taken from Moshi. fromJson gathers each key into a nullable local
 * and builds the object only after endObject, so every key must be present and non-null. toJson
 * writes the three keys in fixed order and rejects a null value.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OrderOccupancyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrderOccupancy>() {
  /**
   * Position in this list sets the selectName result matched in fromJson: 0 is adults, 1 is
   * children, 2 is infants.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adults", "children", "infants")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "adults")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("OrderOccupancy").append(')') }

  public override fun fromJson(reader: JsonReader): OrderOccupancy {
    var adults: Int? = null
    var children: Int? = null
    var infants: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // For {"adults":2,"pets":1}, adults gets 2 and pets returns -1 and is skipped, so the absent
      // children key then throws missingProperty below. A repeated key overwrites its earlier
      // value.
      when (reader.selectName(options)) {
        0 -> adults = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adults", "adults",
            reader)
        1 -> children = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("children",
            "children", reader)
        2 -> infants = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("infants",
            "infants", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return OrderOccupancy(
        adults = adults ?: throw Util.missingProperty("adults", "adults", reader),
        children = children ?: throw Util.missingProperty("children", "children", reader),
        infants = infants ?: throw Util.missingProperty("infants", "infants", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OrderOccupancy?) {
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
