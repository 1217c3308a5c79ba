/*
 * Converts AppsFlyerParams to and from JSON by streaming, mapping the keys c, pid and
 * is_retargeting to campaign, pid and isRetargeting. fromJson matches names against precompiled
 * options, skips unknown keys and throws Moshi's JsonDataException for null values or missing
 * keys. toJson writes all three fields in a fixed order.
 */
package com.bravaren.android.jupiter.push.mc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LuxMCIntentAdapter_AppsFlyerParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LuxMCIntentAdapter.AppsFlyerParams>() {
  /**
   * The positions 0, 1 and 2 must match the branches in fromJson; reordering these names would
   * assign values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("c", "pid", "is_retargeting")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "campaign")

  public override fun fromJson(reader: JsonReader): LuxMCIntentAdapter.AppsFlyerParams {
    var campaign: String? = null
    var pid: String? = null
    var isRetargeting: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name that is not in options.
      when (reader.selectName(options)) {
        // If a key repeats, the last value wins.
        0 -> campaign = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("campaign", "c",
            reader)
        1 -> pid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pid", "pid", reader)
        2 -> isRetargeting = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRetargeting",
            "is_retargeting", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"c":"a","pid":"b"} reaches here with isRetargeting null and throws missingProperty
    // for isRetargeting.
    return LuxMCIntentAdapter.AppsFlyerParams(
        campaign = campaign ?: throw Util.missingProperty("campaign", "c", reader),
        pid = pid ?: throw Util.missingProperty("pid", "pid", reader),
        isRetargeting = isRetargeting ?: throw Util.missingProperty("isRetargeting",
            "is_retargeting", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LuxMCIntentAdapter.AppsFlyerParams?) {
    if (value_ == null) {
      // Null is rejected here, so nulls must be handled by a nullSafe wrapper.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("c")
    stringAdapter.toJson(writer, value_.campaign)
    writer.name("pid")
    stringAdapter.toJson(writer, value_.pid)
    writer.name("is_retargeting")
    stringAdapter.toJson(writer, value_.isRetargeting)
    writer.endObject()
  }

  public override fun toString(): String = ("GeneratedJsonAdapter(" +
      "LuxMCIntentAdapter.AppsFlyerParams" + ")")
}
