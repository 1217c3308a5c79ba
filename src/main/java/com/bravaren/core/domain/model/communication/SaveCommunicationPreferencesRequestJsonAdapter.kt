/*
 * Converts SaveCommunicationPreferencesRequest to and from JSON through Moshi. The token uses a
 * String adapter, and each list uses a List adapter from the same Moshi instance, which in turn
 * relies on the element adapters. fromJson reads fields in any order into nullable locals, skips
 * unknown names, and builds the object only after the closing brace. toJson writes the three names
 * in a fixed order.
 */
package com.bravaren.core.domain.model.communication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SaveCommunicationPreferencesRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveCommunicationPreferencesRequest>() {
  /**
   * Names are matched by index: 0 is saveToken, 1 is destinations and 2 is subscriptions. The when
   * in fromJson depends on this order, so reordering here means changing those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("saveToken", "destinations",
      "subscriptions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "saveToken")

  private val listOfDestinationAdapter:
      JsonAdapter<List<SaveCommunicationPreferencesRequest.Destination>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SaveCommunicationPreferencesRequest.Destination::class.java), emptySet(), "destinations")

  private val listOfSubscriptionAdapter:
      JsonAdapter<List<SaveCommunicationPreferencesRequest.Subscription>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SaveCommunicationPreferencesRequest.Subscription::class.java), emptySet(), "subscriptions")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("SaveCommunicationPreferencesRequest").append(')') }

  /**
   * A key that appears twice keeps its last value, because each branch overwrites the local.
   */
  override fun fromJson(reader: JsonReader): SaveCommunicationPreferencesRequest {
    var saveToken: String? = null
    var destinations: List<SaveCommunicationPreferencesRequest.Destination>? = null
    var subscriptions: List<SaveCommunicationPreferencesRequest.Subscription>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> saveToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("saveToken",
            "saveToken", reader)
        // An explicit JSON null for a list throws, while an empty array is accepted as an empty
        // list.
        1 -> destinations = listOfDestinationAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("destinations", "destinations", reader)
        2 -> subscriptions = listOfSubscriptionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("subscriptions", "subscriptions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are detected only here, after the object is consumed, so a missing field throws
    // even when the other fields parsed.
    return SaveCommunicationPreferencesRequest(
        saveToken = saveToken ?: throw Util.missingProperty("saveToken", "saveToken", reader),
        destinations = destinations ?: throw Util.missingProperty("destinations", "destinations",
            reader),
        subscriptions = subscriptions ?: throw Util.missingProperty("subscriptions",
            "subscriptions", reader)
    )
  }

  /**
   * Null is rejected rather than written as JSON null, and the message points to nullSafe() for
   * nullable use.
   */
  override fun toJson(writer: JsonWriter, value_: SaveCommunicationPreferencesRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("saveToken")
    stringAdapter.toJson(writer, value_.saveToken)
    writer.name("destinations")
    listOfDestinationAdapter.toJson(writer, value_.destinations)
    writer.name("subscriptions")
    listOfSubscriptionAdapter.toJson(writer, value_.subscriptions)
    writer.endObject()
  }
}
