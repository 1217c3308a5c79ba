/*
 * Reads and writes CoverImage as a JSON object with the keys id, url and title. fromJson records
 * in a bitmask which of the defaulted fields appeared. When both url and title appeared it calls
 * the constructor directly. Otherwise it reflectively calls a constructor that takes the mask, so
 * absent fields get their Kotlin defaults. That constructor is looked up once and cached in a
 * field shared across calls.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CoverImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CoverImage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "title")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "url")

  @Volatile
  private var constructorRef: Constructor<CoverImage>? = null

  override fun fromJson(reader: JsonReader): CoverImage {
    var id: String? = null
    var url: String? = null
    var title: String? = null
    // mask0 starts with every bit set; bit 1 stands for url and bit 2 for title, and a bit is
    // cleared when its key is read, even if the value is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, which happens only when both url and title were
    // present. For example, {"id":"a","url":null} clears only bit 1 and so takes the reflective
    // path.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CoverImage(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          url = url,
          title = title
      )
    }

    // Reflectively invoke the synthetic defaults constructor (cached)
    val localConstructor: Constructor<CoverImage> =
        this.constructorRef ?: CoverImage::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

    // The mask tells the constructor which arguments to replace with their defaults; a missing id
    // still throws here, after the constructor lookup, and the trailing null fills the marker
    // parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        url,
        title,
        mask0,
        null
    )
  }

  /**
   * All three keys are always written, so a value read with defaults comes back out with those
   * defaults as explicit values.
   */
  override fun toJson(writer: JsonWriter, value_: CoverImage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("CoverImage").append(')')
  }
}
