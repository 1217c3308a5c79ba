/*
 * Reads and writes StatusConfig as a JSON object with five snake_case keys, passing each value to
 * a Moshi adapter for String, Boolean or StatusUpdateAction fetched once from the Moshi instance.
 * One String adapter serves all three text fields. fromJson fills nullable locals in whatever
 * order the keys arrive and skips unknown keys. Only after the object is closed does it check that
 * all five were present. toJson writes them back in a fixed order.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StatusConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StatusConfig>() {
  /**
   * The position of each name is the index selectName returns, so reordering this list means
   * renumbering the branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("message", "force_stop", "dismiss_button_title", "last_applicable_version", "update_action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "message")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "forceStop")

  private val statusUpdateActionAdapter: JsonAdapter<StatusUpdateAction> =
      moshi.adapter<StatusUpdateAction>(StatusUpdateAction::class.java, emptySet(), "updateAction")

  public override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("StatusConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): StatusConfig {
    var message: String? = null
    var forceStop: Boolean? = null
    var dismissButtonTitle: String? = null
    var lastApplicableVersion: String? = null
    var updateAction: StatusUpdateAction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branches 0 to 4 follow the order of options; -1 means the name matched none of them, and
      // the name and its value are skipped whole.
      when (reader.selectName(options)) {
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message", reader)
        // A JSON null for force_stop throws unexpectedNull naming both the Kotlin property and the
        // JSON key, here forceStop and force_stop.
        1 -> forceStop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forceStop", "force_stop", reader)
        2 -> dismissButtonTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dismissButtonTitle",
            "dismiss_button_title", reader)
        3 -> lastApplicableVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastApplicableVersion",
            "last_applicable_version", reader)
        4 -> updateAction = statusUpdateActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updateAction",
            "update_action", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property checks run in argument order, so an object holding only "message" and
    // "force_stop" fails on dismissButtonTitle first.
    return StatusConfig(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        forceStop = forceStop ?: throw Util.missingProperty("forceStop", "force_stop", reader),
        dismissButtonTitle = dismissButtonTitle ?: throw Util.missingProperty("dismissButtonTitle", "dismiss_button_title",
            reader),
        lastApplicableVersion = lastApplicableVersion ?:
            throw Util.missingProperty("lastApplicableVersion", "last_applicable_version", reader),
        updateAction = updateAction ?: throw Util.missingProperty("updateAction", "update_action", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StatusConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in constructor order, using the same JSON names that fromJson matches, so
    // output from toJson reads back through fromJson.
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("force_stop")
    booleanAdapter.toJson(writer, value_.forceStop)
    writer.name("dismiss_button_title")
    stringAdapter.toJson(writer, value_.dismissButtonTitle)
    writer.name("last_applicable_version")
    stringAdapter.toJson(writer, value_.lastApplicableVersion)
    writer.name("update_action")
    statusUpdateActionAdapter.toJson(writer, value_.updateAction)
    writer.endObject()
  }
}
