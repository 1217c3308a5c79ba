/*
 * Converts AmenityGroup to and from a JSON object with a name and a values list of Amenity. In
 * fromJson the name is optional and may be null, while values must be present and non-null.
 * Unknown keys are skipped. toJson writes name, then values.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AmenityGroupJsonAdapter(moshi: Moshi) : JsonAdapter<AmenityGroup>() {

  private val options: JsonReader.Options = JsonReader.Options.of("name", "values")

  /**
   * The adapter is declared for String, but fromJson stores its result in a nullable local, so a
   * JSON null for name is accepted.
   */
  private val nameAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val valuesAdapter: JsonAdapter<List<Amenity>> =
      moshi.adapter<List<Amenity>>(Types.newParameterizedType(List::class.java, Amenity::class.java),
      emptySet(), "values")

  /**
   * Capacity 34 is 21 prefix characters, 12 for AmenityGroup and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AmenityGroup").append(')')
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): AmenityGroup {
    var name: String? = null
    var values: List<Amenity>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nameAdapter.fromJson(reader)
        // A JSON null for values throws unexpectedNull at once, while an absent key throws
        // missingProperty after endObject.
        1 -> values = valuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("values", "values",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AmenityGroup(
        name = name,
        values = values ?: throw Util.missingProperty("values", "values", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AmenityGroup?) {
    // A null AmenityGroup throws, but a null name inside one is passed on to nameAdapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("values")
    valuesAdapter.toJson(writer, value_.values)
    writer.endObject()
  }
}
