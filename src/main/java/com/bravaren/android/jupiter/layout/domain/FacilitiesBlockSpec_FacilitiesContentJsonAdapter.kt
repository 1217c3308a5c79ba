/*
 * Reads and writes one facilities section, where "items" is required and "title" may be null or
 * absent. Reading records in a bit mask whether title was seen. If it was, the public constructor
 * runs directly; otherwise Kotlin's default-arguments constructor is found by reflection, cached
 * and given the mask. Writing always emits both keys, with title as JSON null when unset.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FacilitiesBlockSpec_FacilitiesContentJsonAdapter(moshi: Moshi) :
    JsonAdapter<FacilitiesBlockSpec.FacilitiesContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "title",
    "items"
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "items")

  override fun toString(): String =
      "GeneratedJsonAdapter(FacilitiesBlockSpec.FacilitiesContent)"

  override fun fromJson(reader: JsonReader): FacilitiesBlockSpec.FacilitiesContent {
    // All bits set means nothing has been supplied yet; bit 0 stands for title.
    var mask0 = -1
    var title: String? = null
    var items: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null counts as
          // supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> items = listOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("items", "items", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == 0xfffffffe.toInt()) {
      FacilitiesBlockSpec.FacilitiesContent(title, items ?:
          throw Util.missingProperty("items", "items", reader))
    } else {
      (constructorRef ?:
          FacilitiesBlockSpec.FacilitiesContent::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }).newInstance(title, items ?: throw
              Util.missingProperty("items", "items", reader), mask0, null)
    }
  }

  /**
   * Volatile makes a cached constructor visible across threads, and a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FacilitiesBlockSpec.FacilitiesContent>? = null

  override fun toJson(writer: JsonWriter, value_: FacilitiesBlockSpec.FacilitiesContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("items")
    listOfStringAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
