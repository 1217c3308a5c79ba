/*
 * Converts a GalleryCarouselBlock to and from a JSON object whose only recognised key is "items".
 * The list of ImageSpec entries is handled by an adapter taken from the supplied Moshi instance.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GalleryCarouselBlockJsonAdapter(moshi: Moshi) : JsonAdapter<GalleryCarouselBlock>() {
  /**
   * selectName returns 0 for "items" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val nullableListOfImageSpecAdapter: JsonAdapter<List<ImageSpec>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ImageSpec::class.java), emptySet(), "items")

  override fun toString(): String = "GeneratedJsonAdapter(GalleryCarouselBlock)"

  override fun fromJson(reader: JsonReader): GalleryCarouselBlock {
    // Stays null if the key is absent or its value is null, and a repeated key overwrites the
    // earlier value.
    var items: List<ImageSpec>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> items = nullableListOfImageSpecAdapter.fromJson(reader)
        -1 -> {
          // Unrecognised keys and their values are both consumed so the reader stays positioned at
          // the next name.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GalleryCarouselBlock(
        items = items,
    )
  }

  override fun toJson(writer: JsonWriter, value_: GalleryCarouselBlock?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    nullableListOfImageSpecAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
