/*
 * Reads and writes SearchLocationDataResponse as a JSON object with three required string fields.
 * Reading fills nullable locals as keys arrive, fails at once on an explicit null, skips unknown
 * keys, and once the object closes fails if a required key never appeared. Writing emits all three
 * keys in fixed order.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SearchLocationDataResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchLocationDataResponse>() {
  /**
   * Indices 0 to 2 line up with the when branches; the key nameFull feeds the fullName property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("placeId", "name", "nameFull")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "placeId")

  public override fun toString(): String = "GeneratedJsonAdapter(SearchLocationDataResponse)"

  public override fun fromJson(reader: JsonReader): SearchLocationDataResponse {
    var placeId: String? = null
    var name: String? = null
    var fullName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null throws here, so {"placeId": null} fails before any missing-key check
        // runs.
        0 -> placeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placeId",
            "placeId", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> fullName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fullName",
            "nameFull", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checked in field order, so an object with placeId but lacking both name and nameFull reports
    // name as missing.
    return SearchLocationDataResponse(
        placeId = placeId ?: throw Util.missingProperty("placeId", "placeId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        fullName = fullName ?: throw Util.missingProperty("fullName", "nameFull", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: SearchLocationDataResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("placeId")
    stringAdapter.toJson(writer, value.placeId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("nameFull")
    stringAdapter.toJson(writer, value.fullName)
    writer.endObject()
  }
}
