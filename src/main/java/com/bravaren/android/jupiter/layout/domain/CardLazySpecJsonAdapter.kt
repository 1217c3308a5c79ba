/*
 * Reads and writes CardLazySpec as a JSON object with style, slug and token keys. Each key has its
 * own adapter, taken from Moshi when the adapter is constructed. fromJson scans keys in any order,
 * skips any it does not know and fills nullable locals. It then requires all three keys to be
 * present before building the object. toJson writes the keys in declaration order and rejects a
 * null value.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated adapter for [CardLazySpec].
 */
public class CardLazySpecJsonAdapter(moshi: Moshi) : JsonAdapter<CardLazySpec>() {
  /**
   * selectName returns 0 for style, 1 for slug and 2 for token, which matches the when branches
   * below. Reordering one without the other would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("style", "slug", "token")

  private val styleAdapter: JsonAdapter<CarouselCardSpec.Style> =
      moshi.adapter(CarouselCardSpec.Style::class.java, emptySet(), "style")

  private val cardTypeAdapter: JsonAdapter<CardType> = moshi.adapter(CardType::class.java,
      emptySet(), "slug")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = "GeneratedJsonAdapter(CardLazySpec)"

  override fun fromJson(reader: JsonReader): CardLazySpec {
    var style: CarouselCardSpec.Style? = null
    var slug: CardType? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Any of the three keys given an explicit JSON null throws here, naming that key, rather
        // than being treated as absent.
        0 -> style = styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style",
            reader)
        1 -> slug = cardTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // A key other than the three is dropped together with its whole value, nested or not, so
          // extra keys do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with only style and slug reaches here with token still null, and
    // construction throws a missing-property error naming token.
    return CardLazySpec(
        style = style ?: throw Util.missingProperty("style", "style", reader),
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CardLazySpec?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("style")
    styleAdapter.toJson(writer, value.style)
    writer.name("slug")
    cardTypeAdapter.toJson(writer, value.slug)
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.endObject()
  }
}
