/*
 * Maps Offer.Property to and from a JSON object with "id", "name", "address" and "location". id
 * and name are required strings, address is an optional string, and location is an optional nested
 * object read through the adapter Moshi returns for Offer.Location. fromJson fills locals in any
 * key order and builds the Property once the object closes. toJson writes the four keys in that
 * fixed order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Offer_PropertyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Offer.Property>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "address",
      "location")

  /**
   * This adapter is shared by id and name. fromJson turns a null from it into an exception, while
   * address uses the separate nullable adapter below and keeps nulls.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "address")

  private val nullableLocationAdapter: JsonAdapter<Offer.Location?> =
      moshi.adapter(Offer.Location::class.java, emptySet(), "location")

  /**
   * The capacity 36 is the exact length: 21 for "GeneratedJsonAdapter(", 14 for "Offer.Property"
   * and 1 for ")".
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("Offer.Property").append(')') }

  public override fun fromJson(reader: JsonReader): Offer.Property {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var location: Offer.Location? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> address = nullableStringAdapter.fromJson(reader)
        // The delegate adapter consumes the whole nested location object here, and a JSON null
        // leaves location null.
        3 -> location = nullableLocationAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"id": "p1", "address": null} the loop succeeds, and this call then throws for the
    // missing "name".
    return Offer.Property(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        address = address,
        location = location
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Offer.Property?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("location")
    nullableLocationAdapter.toJson(writer, value_.location)
    writer.endObject()
  }
}
