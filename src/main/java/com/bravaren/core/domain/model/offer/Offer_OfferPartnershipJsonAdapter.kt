/*
 * Converts Offer.OfferPartnership to and from a JSON object with seven keys. The type and code
 * values go through adapters Moshi supplies for the nested OfferPartnershipType and
 * OfferPartnerCode types, the four text keys share one string adapter, and pointEarn uses a
 * nullable double adapter. fromJson accepts keys in any order and ignores unknown ones. Six keys
 * are required and must be non-null, while pointEarn alone may be missing or null. toJson writes
 * all seven keys in the order listed in options.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Offer_OfferPartnershipJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Offer.OfferPartnership>() {
  /**
   * Each name's position here is the index selectName returns in fromJson, so reordering this list
   * means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "prefix", "code",
      "label", "icon", "pointEarn")

  private val offerPartnershipTypeAdapter: JsonAdapter<Offer.OfferPartnership.OfferPartnershipType> =
      moshi.adapter(Offer.OfferPartnership.OfferPartnershipType::class.java, emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val offerPartnerCodeAdapter: JsonAdapter<Offer.OfferPartnership.OfferPartnerCode> =
      moshi.adapter(Offer.OfferPartnership.OfferPartnerCode::class.java, emptySet(), "code")

  /**
   * The boxed Double class lets a JSON null read as null instead of failing, which keeps pointEarn
   * optional.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "pointEarn")

  /**
   * The capacity 44 is the exact length: 21 for "GeneratedJsonAdapter(", 22 for
   * "Offer.OfferPartnership" and 1 for ")".
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Offer.OfferPartnership").append(')') }

  public override fun fromJson(reader: JsonReader): Offer.OfferPartnership {
    var type: Offer.OfferPartnership.OfferPartnershipType? = null
    var name: String? = null
    var prefix: String? = null
    var code: Offer.OfferPartnership.OfferPartnerCode? = null
    var label: String? = null
    var icon: String? = null
    var pointEarn: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice keeps its last value. A value skipped under -1 may be any JSON type,
      // including nested objects or arrays, because skipValue consumes it whole.
      when (reader.selectName(options)) {
        0 -> type = offerPartnershipTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("type", "type", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> prefix = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("prefix", "prefix", reader)
        3 -> code = offerPartnerCodeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("code", "code", reader)
        4 -> label = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("label", "label", reader)
        5 -> icon = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("icon", "icon", reader)
        // There is no null check here, so an explicit null and an absent key both leave pointEarn
        // null.
        6 -> pointEarn = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in declaration order, so when several are missing the exception
    // names the first one, for example "type" before "name".
    return Offer.OfferPartnership(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        prefix = prefix ?: throw Util.missingProperty("prefix", "prefix", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        pointEarn = pointEarn
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Offer.OfferPartnership?) {
    if (value_ == null) {
      // Callers that must write a null partnership need the nullSafe wrapper around this adapter.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    offerPartnershipTypeAdapter.toJson(writer, value_.type)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("prefix")
    stringAdapter.toJson(writer, value_.prefix)
    writer.name("code")
    offerPartnerCodeAdapter.toJson(writer, value_.code)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("icon")
    stringAdapter.toJson(writer, value_.icon)
    writer.name("pointEarn")
    nullableDoubleAdapter.toJson(writer, value_.pointEarn)
    writer.endObject()
  }
}
