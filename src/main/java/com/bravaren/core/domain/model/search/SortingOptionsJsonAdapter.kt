/*
 * Reads and writes a SortingOptions object. It has a required list of sort choices under options
 * and a required string under selected. The list adapter is requested from Moshi for
 * List<SortingOption>, so each element goes through whatever SortingOption adapter Moshi resolves.
 * The selected value uses a String adapter.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SortingOptions].
 */
public class SortingOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<SortingOptions>() {
  /**
   * This field already uses the name options, so fromJson holds the parsed list in options_
   * instead.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("options", "selected")

  private val listOfSortingOptionAdapter: JsonAdapter<List<SortingOption>> =
      moshi.adapter<List<SortingOption>>(Types.newParameterizedType(List::class.java,
      SortingOption::class.java), emptySet(), "options")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "selected")

  /**
   * The capacity of 36 is a 21-character prefix, the 14-character type name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SortingOptions").append(')') }

  public override fun fromJson(reader: JsonReader): SortingOptions {
    var options_: List<SortingOption>? = null
    var selected: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty JSON array is accepted and gives an empty list. Only null or an absent key
        // fails: null fails inside the loop, and absence fails after endObject.
        0 -> options_ = listOfSortingOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_",
            "options", reader)
        1 -> selected = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected",
            "selected", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SortingOptions(
        options = options_ ?: throw Util.missingProperty("options_", "options", reader),
        selected = selected ?: throw Util.missingProperty("selected", "selected", reader)
    )
  }

  /**
   * Always writes options before selected, and both values are non-null by their Kotlin types.
   */
  public override fun toJson(writer: JsonWriter, value_: SortingOptions?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("options")
    listOfSortingOptionAdapter.toJson(writer, value_.options)
    writer.name("selected")
    stringAdapter.toJson(writer, value_.selected)
    writer.endObject()
  }
}
