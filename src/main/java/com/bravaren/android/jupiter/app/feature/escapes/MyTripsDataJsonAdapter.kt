/*
 * Converts MyTripsData to and from a JSON object with "history" and "coming" keys. Both keys share
 * one List<Trip> adapter. Reading matches keys by index against a prebuilt options table, skips
 * unknown keys, and throws when either list is null or absent. Writing always emits both keys in a
 * fixed order.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class MyTripsDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MyTripsData>() {
  /**
   * selectName returns 0 for "history", 1 for "coming", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("history", "coming")

  private val listOfTripAdapter: JsonAdapter<List<Trip>> = moshi.adapter(Types.newParameterizedType(List::class.java, Trip::class.java), emptySet(), "history")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("MyTripsData").append(')')
  }

  public override fun fromJson(reader: JsonReader): MyTripsData {
    // Null here means the key has not been seen yet, which is how missing keys are detected after
    // the loop.
    var history: List<Trip>? = null
    var coming: List<Trip>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws. If a key repeats, the later value replaces the earlier
        // one.
        0 -> history = listOfTripAdapter.fromJson(reader) ?: throw Util.unexpectedNull("history",
            "history", reader)
        1 -> coming = listOfTripAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coming",
            "coming", reader)
        -1 -> {
          // Unknown keys are dropped, so {"history":[],"coming":[],"extra":1} still parses.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"history":[]} throws a missing-property error for "coming".
    return MyTripsData(
        history = history ?: throw Util.missingProperty("history", "history", reader),
        coming = coming ?: throw Util.missingProperty("coming", "coming", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MyTripsData?) {
    // A null value is rejected instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("history")
    listOfTripAdapter.toJson(writer, value_.history)
    writer.name("coming")
    listOfTripAdapter.toJson(writer, value_.coming)
    writer.endObject()
  }
}
