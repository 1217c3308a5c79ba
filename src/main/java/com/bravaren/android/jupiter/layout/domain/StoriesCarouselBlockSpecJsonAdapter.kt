/*
 * Reads and writes StoriesCarouselBlockSpec as a JSON object with keys title and cards. Each value
 * goes to a Moshi adapter resolved once in the constructor. fromJson accepts the keys in any order
 * and skips unknown ones. It builds the spec only after the object closes, while toJson writes
 * both fields in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StoriesCarouselBlockSpecJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StoriesCarouselBlockSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "cards")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val listOfStoriesCardBlockSpecAdapter: JsonAdapter<List<StoriesCardBlockSpec>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StoriesCardBlockSpec::class.java),
      emptySet(), "cards")

  override fun toString(): String = "GeneratedJsonAdapter(${"StoriesCarouselBlockSpec"})"

  override fun fromJson(reader: JsonReader): StoriesCarouselBlockSpec? {
    var title: String? = null
    var cards: List<StoriesCardBlockSpec>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for title, 1 for cards), or -1 for any
      // other key.
      when (reader.selectName(options)) {
        // An explicit JSON null for either field fails at once with unexpectedNull, unlike a
        // missing key, which fails only after endObject.
        0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        1 -> cards = listOfStoriesCardBlockSpecAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("cards", "cards", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so construction throws missingProperty
    // naming that field.
    return StoriesCarouselBlockSpec(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        cards = cards ?: throw Util.missingProperty("cards", "cards", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StoriesCarouselBlockSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("cards")
    listOfStoriesCardBlockSpecAdapter.toJson(writer, value_.cards)
    writer.endObject()
  }
}
