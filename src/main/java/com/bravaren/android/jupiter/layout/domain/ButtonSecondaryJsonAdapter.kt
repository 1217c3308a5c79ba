/*
 * Reads and writes ButtonSecondary as a JSON object with title and route keys, handing each value
 * to an adapter taken from Moshi at construction. fromJson accepts the keys in any order and
 * stores them in nullable locals. It builds the object only after endObject, so both keys must be
 * present. toJson writes the two keys in a fixed order and rejects a null value.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for [ButtonSecondary].
 */
public class ButtonSecondaryJsonAdapter(moshi: Moshi) : JsonAdapter<ButtonSecondary>() {
  /**
   * The index order here drives the branches in fromJson: 0 is title and 1 is route.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "route")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val routeSpecAdapter: JsonAdapter<RouteSpec> = moshi.adapter(RouteSpec::class.java,
      emptySet(), "route")

  override fun toString(): String = "GeneratedJsonAdapter(ButtonSecondary)"

  override fun fromJson(reader: JsonReader): ButtonSecondary {
    var title: String? = null
    var route: RouteSpec? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null on a present key fails at once, before the missing-property check is
        // reached. A repeated key overwrites the earlier value.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> route = routeSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("route", "route",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ButtonSecondary(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        route = route ?: throw Util.missingProperty("route", "route", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ButtonSecondary?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("route")
    routeSpecAdapter.toJson(writer, value.route)
    writer.endObject()
  }
}
