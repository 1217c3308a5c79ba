/*
 * Converts JavascriptEvent to and from JSON with Moshi. The three field adapters are fetched from
 * the given Moshi once, at construction. fromJson walks the object's keys into local variables and
 * builds the event at the end, while toJson writes the same three keys in a fixed order. Only
 * event is required; the other two may be absent or null.
 */
package com.bravaren.core.ui.webview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class JavascriptEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JavascriptEvent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("event", "analyticsContexts", "dataToSend")

  private val typeAdapter: JsonAdapter<JavascriptEvent.Type> = moshi.adapter(JavascriptEvent.Type::class.java, emptySet<Annotation>(), "event")

  private val nullableListOfMapOfStringAnyAdapter: JsonAdapter<List<Map<String, Any>>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)), emptySet<Annotation>(), "analyticsContexts")

  private val nullableJsDataAdapter: JsonAdapter<JavascriptEvent.JsData?> = moshi.adapter(JavascriptEvent.JsData::class.java, emptySet<Annotation>(), "dataToSend")

  /**
   * The capacity 37 is the output's exact length: 21 characters for "GeneratedJsonAdapter(", 15
   * for "JavascriptEvent" and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("JavascriptEvent").append(')')
    }

  public override fun fromJson(reader: JsonReader): JavascriptEvent? {

    var event: JavascriptEvent.Type? = null
    var analyticsContexts: List<Map<String, Any>>? = null
    var dataToSend: JavascriptEvent.JsData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 without consuming an unmatched key,
      // hence the skipName before skipValue. A repeated key simply overwrites the earlier value.
      when (reader.selectName(options)) {
        // A JSON null for event is rejected at once, not left for the missing-property check.
        0 -> {
            // event
            event = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
          }
        1 -> {
            // analyticsContexts
            analyticsContexts = nullableListOfMapOfStringAnyAdapter.fromJson(reader)
          }
        2 -> {
            // dataToSend
            dataToSend = nullableJsDataAdapter.fromJson(reader)
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Reached only after endObject, so a missing event key fails here. For example,
    // {"dataToSend":null} throws, while {"event":"orderConfirmed"} yields nulls for the rest.
    return JavascriptEvent(
        event = event ?: throw Util.missingProperty("event", "event", reader),
        analyticsContexts = analyticsContexts,
        dataToSend = dataToSend
    )
  }

  /**
   * Null values are refused rather than written; nullSafe() wraps the adapter to allow them.
   * Whether a null analyticsContexts or dataToSend appears as JSON null depends on the writer's
   * serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: JavascriptEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("event")
    typeAdapter.toJson(writer, value_.event)
    writer.name("analyticsContexts")
    nullableListOfMapOfStringAnyAdapter.toJson(writer, value_.analyticsContexts)
    writer.name("dataToSend")
    nullableJsDataAdapter.toJson(writer, value_.dataToSend)
    writer.endObject()
  }
}
