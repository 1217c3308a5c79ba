/*
 * Converts ButtonBlockSpec to and from a JSON object whose only known key, actions, holds a list
 * of UiElementSpec, handing that list to an adapter Moshi builds for List<UiElementSpec>. No key
 * is required when parsing: if actions is absent, the object is built with actions null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated adapter for [ButtonBlockSpec].
 */
public class ButtonBlockSpecJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonBlockSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("actions")

  private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
      emptySet(), "actions")

  override fun toString(): String = "GeneratedJsonAdapter(ButtonBlockSpec)"

  override fun fromJson(reader: JsonReader): ButtonBlockSpec {
    reader.beginObject()
    var actions: List<UiElementSpec>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If actions appears more than once, each occurrence overwrites the earlier list, so the
        // last one wins.
        0 -> actions = nullableListOfUiElementSpecAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ButtonBlockSpec(
        actions = actions
    )
  }

  override fun toJson(writer: JsonWriter, value: ButtonBlockSpec?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The actions key is written even when the list is null, and the null is passed to the list
    // adapter.
    writer.name("actions")
    nullableListOfUiElementSpecAdapter.toJson(writer, value.actions)
    writer.endObject()
  }
}
