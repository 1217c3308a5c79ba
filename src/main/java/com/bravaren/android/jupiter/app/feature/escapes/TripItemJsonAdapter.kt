/*
 * Converts a TripItem to and from a JSON object through a Moshi JsonReader and JsonWriter.
 * fromJson reads keys in any order into nullable locals, skips unknown keys, and builds the
 * TripItem only after the whole object has been read. toJson writes all seven fields in one fixed
 * order. String and Boolean values go through adapters that are obtained from the Moshi instance
 * once, at construction.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TripItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TripItem>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must stay in this same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bookingId", "transactionKey",
      "bookingNumber", "dateFrom", "dateTo", "state", "reservationMade")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bookingId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dateFrom")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "reservationMade")

  /**
   * The capacity of 30 is exactly the length of "GeneratedJsonAdapter(TripItem)": 21 + 8 + 1
   * characters.
   */
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("TripItem").append(')') }

  public override fun fromJson(reader: JsonReader): TripItem {
    // A null local means the key has not been seen yet; if a key repeats, the later value
    // overwrites the earlier one.
    var bookingId: String? = null
    var transactionKey: String? = null
    var bookingNumber: String? = null
    var dateFrom: String? = null
    var dateTo: String? = null
    var state: String? = null
    var reservationMade: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options, and skipName plus skipValue then discard
      // that key and its whole value, including nested content.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails at once, before the rest of the object
        // is read.
        0 -> bookingId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookingId",
            "bookingId", reader)
        1 -> transactionKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("transactionKey", "transactionKey", reader)
        2 -> bookingNumber = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("bookingNumber", "bookingNumber", reader)
        // For dateFrom, dateTo and state, both an explicit null and an absent key leave the field
        // null.
        3 -> dateFrom = nullableStringAdapter.fromJson(reader)
        4 -> dateTo = nullableStringAdapter.fromJson(reader)
        5 -> state = nullableStringAdapter.fromJson(reader)
        6 -> reservationMade = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("reservationMade", "reservationMade", reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // Required fields that never appeared throw missingProperty only here, after endObject; for
    // example, an object without "reservationMade" parses to the end and then fails.
    return TripItem(
        bookingId = bookingId ?: throw Util.missingProperty("bookingId", "bookingId", reader),
        transactionKey = transactionKey ?:
            throw Util.missingProperty("transactionKey", "transactionKey", reader),
        bookingNumber = bookingNumber ?:
            throw Util.missingProperty("bookingNumber", "bookingNumber", reader),
        dateFrom = dateFrom,
        dateTo = dateTo,
        state = state,
        reservationMade = reservationMade ?:
            throw Util.missingProperty("reservationMade", "reservationMade", reader)
    )
  }

  /**
   * Only a non-null TripItem is accepted; nullSafe() on this adapter is what allows a null value
   * to be written.
   */
  public override fun toJson(writer: JsonWriter, value_: TripItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookingId")
    stringAdapter.toJson(writer, value_.bookingId)
    writer.name("transactionKey")
    stringAdapter.toJson(writer, value_.transactionKey)
    writer.name("bookingNumber")
    stringAdapter.toJson(writer, value_.bookingNumber)
    // A null dateFrom is handed to the writer as a JSON null value.
    writer.name("dateFrom")
    nullableStringAdapter.toJson(writer, value_.dateFrom)
    writer.name("dateTo")
    nullableStringAdapter.toJson(writer, value_.dateTo)
    writer.name("state")
    nullableStringAdapter.toJson(writer, value_.state)
    writer.name("reservationMade")
    booleanAdapter.toJson(writer, value_.reservationMade)
    writer.endObject()
  }
}
