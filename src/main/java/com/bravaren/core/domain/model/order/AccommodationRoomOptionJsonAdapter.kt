/*
 * Converts AccommodationRoomOption to and from a JSON object with Moshi. fromJson reads names in
 * any order into local holders, using delegate adapters that are built once in the constructor. It
 * then checks that each of the five non-null properties was seen before it builds the object.
 * toJson writes all six names in a fixed order and reuses the same delegates.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.CancellationPolicy
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AccommodationRoomOptionJsonAdapter(moshi: Moshi) :
  JsonAdapter<AccommodationRoomOption>() {
  /**
   * selectName returns a name's position in this list, so 0 to 5 must match the when branches in
   * fromJson; any name not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "title",
      "description", "total", "cancellationPolicy")

  /**
   * One String delegate serves id, type, title and description.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * This is requested for the primitive double, matching the non-null total property, so a JSON
   * null here is rejected in fromJson.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "total")

  /**
   * Nullable delegate, because cancellationPolicy is the only property of this type that may be
   * missing.
   */
  private val nullableCancellationPolicyAdapter: JsonAdapter<CancellationPolicy?> =
      moshi.adapter(CancellationPolicy::class.java, emptySet(), "cancellationPolicy")

  override fun toString(): String = "GeneratedJsonAdapter(AccommodationRoomOption)"

  override fun fromJson(reader: JsonReader): AccommodationRoomOption {
    var id: String? = null
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var total: Double? = null
    var cancellationPolicy: CancellationPolicy? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required property throws at once, while a property that is
        // absent altogether is caught after the loop. A repeated name simply overwrites the
        // earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> description = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)
        4 -> total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        // Both a JSON null and an absent key leave cancellationPolicy null without an error.
        5 -> cancellationPolicy = nullableCancellationPolicyAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required holder that is still null here means its name never appeared. For example, an
    // object with no "total" key throws a missing-property error even when all four strings were
    // read.
    return AccommodationRoomOption(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        total = total ?: throw Util.missingProperty("total", "total", reader),
        cancellationPolicy = cancellationPolicy
    )
  }

  /**
   * Writes every property, including a null cancellationPolicy, by passing each value to the same
   * delegate that reading uses.
   */
  override fun toJson(writer: JsonWriter, value_: AccommodationRoomOption?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("total")
    doubleAdapter.toJson(writer, value_.total)
    writer.name("cancellationPolicy")
    nullableCancellationPolicyAdapter.toJson(writer, value_.cancellationPolicy)
    writer.endObject()
  }
}
