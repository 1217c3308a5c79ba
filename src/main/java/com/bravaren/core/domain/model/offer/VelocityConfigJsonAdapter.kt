/*
 * Reads and writes VelocityConfig as a flat JSON object of six required fields: one double, one
 * int and four strings. Three delegate adapters come from the supplied Moshi, and a single String
 * adapter serves all four OAuth fields. fromJson stores each value in a nullable local, chosen by
 * the key's index in options, and skips keys it does not know. It constructs the config only after
 * endObject, so a missing or null field raises an error naming that field and the reader's path.
 * toJson writes the six names in declaration order.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VelocityConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VelocityConfig>() {
  /**
   * Positions 0 to 5 in this list are the case labels in fromJson, so this order and those
   * branches must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "burnRate",
      "burnMinimumPoints",
      "oauthHost",
      "oauthTokenHost",
      "oauthClientId",
      "oauthSecret")

  /**
   * javaPrimitiveType requests Moshi's adapter for the primitive double rather than the boxed
   * type.
   */
  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "burnRate")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "burnMinimumPoints")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "oauthHost")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("VelocityConfig").append(')')
    }

  override fun fromJson(reader: JsonReader): VelocityConfig {
    var burnRate: Double? = null
    var burnMinimumPoints: Int? = null
    var oauthHost: String? = null
    var oauthTokenHost: String? = null
    var oauthClientId: String? = null
    var oauthSecret: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the key is not in options; skipping both its name and its value moves
      // the reader on to the next key.
      when (reader.selectName(options)) {
        0 -> burnRate = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("burnRate",
            "burnRate", reader)
        // A repeated key overwrites the earlier value, so the last occurrence in the object wins.
        1 -> burnMinimumPoints = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("burnMinimumPoints", "burnMinimumPoints", reader)
        2 -> oauthHost = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("oauthHost", "oauthHost", reader)
        3 -> oauthTokenHost = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("oauthTokenHost", "oauthTokenHost", reader)
        4 -> oauthClientId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("oauthClientId", "oauthClientId", reader)
        5 -> oauthSecret = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("oauthSecret", "oauthSecret", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The fields are checked in declaration order, so the error names the first absent one: an
    // object lacking both burnRate and oauthSecret reports burnRate.
    return VelocityConfig(
        burnRate = burnRate ?: throw Util.missingProperty("burnRate", "burnRate", reader),
        burnMinimumPoints = burnMinimumPoints ?:
            throw Util.missingProperty("burnMinimumPoints", "burnMinimumPoints", reader),
        oauthHost = oauthHost ?: throw Util.missingProperty("oauthHost", "oauthHost", reader),
        oauthTokenHost = oauthTokenHost ?:
            throw Util.missingProperty("oauthTokenHost", "oauthTokenHost", reader),
        oauthClientId = oauthClientId ?:
            throw Util.missingProperty("oauthClientId", "oauthClientId", reader),
        oauthSecret = oauthSecret ?: throw Util.missingProperty("oauthSecret", "oauthSecret",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VelocityConfig?) {
    // This adapter writes only non-null values; wrapping it with nullSafe() is what allows a null
    // to be emitted as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The keys are written with the same spellings listed in options, so fromJson can read this
    // output back.
    writer.beginObject()
    writer.name("burnRate")
    doubleAdapter.toJson(writer, value_.burnRate)
    writer.name("burnMinimumPoints")
    intAdapter.toJson(writer, value_.burnMinimumPoints)
    writer.name("oauthHost")
    stringAdapter.toJson(writer, value_.oauthHost)
    writer.name("oauthTokenHost")
    stringAdapter.toJson(writer, value_.oauthTokenHost)
    writer.name("oauthClientId")
    stringAdapter.toJson(writer, value_.oauthClientId)
    writer.name("oauthSecret")
    stringAdapter.toJson(writer, value_.oauthSecret)
    writer.endObject()
  }
}
