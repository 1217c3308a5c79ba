/*
 * Converts CommAction to and from a JSON object with Moshi. fromJson collects the three fields by
 * name, records in mask0 whether route was present, then builds the object either through the
 * plain constructor or through a cached reflective constructor that applies route's default.
 * toJson writes type, label and route in that order and throws on a null value instead of writing
 * JSON null.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommActionJsonAdapter(moshi: Moshi) : JsonAdapter<CommAction>() {
  /**
   * The index order here (type 0, label 1, route 2) must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "label", "route")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableRouteSpecAdapter: JsonAdapter<RouteSpec?> =
      moshi.adapter(RouteSpec::class.java, emptySet(), "route")

  /**
   * Caches the reflective constructor; volatile so a lookup made by one thread is visible to
   * others, and a repeated lookup by racing threads is harmless.
   */
  @Volatile
  private var constructorRef: Constructor<CommAction>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("CommAction").append(')')
    }

  override fun fromJson(reader: JsonReader): CommAction {
    var type: String? = null
    var label: String? = null
    var route: RouteSpec? = null
    // All bits set means no optional argument was supplied; bit 2 (route, the third parameter) is
    // cleared once route appears, even with a null value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null type throws here; an absent type throws later as a missing property.
        0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        2 -> {
          route = nullableRouteSpecAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"type":"exit","label":"Close"} leaves mask0 at -1, so the else branch runs and
    // route falls back to its default.
    if (mask0 == 0xfffffffb.toInt()) {
      return CommAction(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        route = route
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CommAction> = this.constructorRef ?:
          CommAction::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          RouteSpec::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          label ?: throw Util.missingProperty("label", "label", reader),
          route,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommAction?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("label")
    stringAdapter.toJson(writer, value_.label)
    writer.name("route")
    nullableRouteSpecAdapter.toJson(writer, value_.route)
    writer.endObject()
  }
}
