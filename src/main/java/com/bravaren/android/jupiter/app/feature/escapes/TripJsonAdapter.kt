/*
 * Converts a Trip, including its nested list of TripItem entries and an ImageSpec, to and from a
 * JSON object through Moshi. fromJson collects each known key into a nullable local, skips unknown
 * keys, and checks required fields only after endObject. toJson writes the nine fields in one
 * fixed order. Each nested value is handed to an adapter that the Moshi instance supplies when
 * this adapter is constructed.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TripJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Trip>() {
  /**
   * selectName returns the position of a name in this list, and that position picks the matching
   * when branch in fromJson, so the two must be kept in the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderId", "transactionKey",
      "location", "offerName", "offerType", "description", "lengthOfStay", "items", "image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "orderId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "description")

  /**
   * This adapter is requested for the parameterized type List<TripItem>, so Moshi supplies an
   * adapter that decodes each list element with the adapter it resolves for TripItem.
   */
  private val listOfTripItemAdapter: JsonAdapter<List<TripItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TripItem::class.java),
      emptySet(), "items")

  private val imageSpecAdapter: JsonAdapter<ImageSpec> = moshi.adapter(ImageSpec::class.java,
      emptySet(), "image")

  /**
   * 26 is the exact length of "GeneratedJsonAdapter(Trip)": 21 + 4 + 1 characters.
   */
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Trip").append(')') }

  public override fun fromJson(reader: JsonReader): Trip {
    var orderId: String? = null
    var transactionKey: String? = null
    var location: String? = null
    var offerName: String? = null
    var offerType: String? = null
    var description: String? = null
    var lengthOfStay: String? = null
    var items: List<TripItem>? = null
    var image: ImageSpec? = null
    reader.beginObject()
    // Keys may arrive in any order; if a key repeats, the last value read wins, because each
    // branch simply reassigns its local.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // orderId, transactionKey, location, offerName and offerType reject an explicit JSON null
        // right away with unexpectedNull.
        0 -> orderId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orderId",
            "orderId", reader)
        1 -> transactionKey = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("transactionKey", "transactionKey", reader)
        2 -> location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
            "location", reader)
        3 -> offerName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerName",
            "offerName", reader)
        4 -> offerType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerType",
            "offerType", reader)
        // description and lengthOfStay accept both null and absence, and stay null in either case.
        5 -> description = nullableStringAdapter.fromJson(reader)
        6 -> lengthOfStay = nullableStringAdapter.fromJson(reader)
        // A null items array fails here, but an empty array [] is accepted as an empty list.
        7 -> items = listOfTripItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
            "items", reader)
        8 -> image = imageSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
            "image", reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // Each required key that never appeared throws missingProperty at this point; for example, an
    // object that omits "image" is read to its end and then rejected.
    return Trip(
        orderId = orderId ?: throw Util.missingProperty("orderId", "orderId", reader),
        transactionKey = transactionKey ?:
            throw Util.missingProperty("transactionKey", "transactionKey", reader),
        location = location ?: throw Util.missingProperty("location", "location", reader),
        offerName = offerName ?: throw Util.missingProperty("offerName", "offerName", reader),
        offerType = offerType ?: throw Util.missingProperty("offerType", "offerType", reader),
        description = description,
        lengthOfStay = lengthOfStay,
        items = items ?: throw Util.missingProperty("items", "items", reader),
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  /**
   * A null Trip is rejected; callers that need to write null must wrap this adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: Trip?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    stringAdapter.toJson(writer, value_.orderId)
    writer.name("transactionKey")
    stringAdapter.toJson(writer, value_.transactionKey)
    writer.name("location")
    stringAdapter.toJson(writer, value_.location)
    writer.name("offerName")
    stringAdapter.toJson(writer, value_.offerName)
    writer.name("offerType")
    stringAdapter.toJson(writer, value_.offerType)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("lengthOfStay")
    nullableStringAdapter.toJson(writer, value_.lengthOfStay)
    // The items list and the image are written by the same nested adapters that read them, so
    // their JSON shape matches what fromJson expects.
    writer.name("items")
    listOfTripItemAdapter.toJson(writer, value_.items)
    writer.name("image")
    imageSpecAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
