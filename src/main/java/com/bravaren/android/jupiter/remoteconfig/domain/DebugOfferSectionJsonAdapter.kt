/*
 * Converts a DebugOfferSection to and from a JSON object with "section" and "offers" keys, using
 * Moshi adapters obtained once in the constructor. fromJson stores each value in a nullable local
 * as it walks the object, then builds the section only after the object is closed, so keys may
 * arrive in any order. toJson writes both keys in a fixed order.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.bravaren.core.domain.model.offer.RecentOffer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DebugOfferSectionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DebugOfferSection>() {
  /**
   * Each name's position is the index that selectName returns: 0 for "section" and 1 for "offers",
   * matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("section", "offers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "section")

  private val listOfRecentOfferAdapter: JsonAdapter<List<RecentOffer>> =
      moshi.adapter<List<RecentOffer>>(Types.newParameterizedType(List::class.java, RecentOffer::class.java), emptySet(), "offers")

  public override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("DebugOfferSection").append(')')
  }

  public override fun fromJson(reader: JsonReader): DebugOfferSection {
    var section: String? = null
    var offers: List<RecentOffer>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, while an absent key is caught after the loop; if a
        // key repeats, its last value wins.
        0 -> section = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("section", "section", reader)
        1 -> offers = listOfRecentOfferAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offers", "offers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"section":"a"} ends the loop with offers still null, so missingProperty is thrown
    // for "offers".
    return DebugOfferSection(
        section = section ?: throw Util.missingProperty("section", "section", reader),
        offers = offers ?: throw Util.missingProperty("offers", "offers", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DebugOfferSection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("section")
    stringAdapter.toJson(writer, value_.section)
    writer.name("offers")
    listOfRecentOfferAdapter.toJson(writer, value_.offers)
    writer.endObject()
  }
}
