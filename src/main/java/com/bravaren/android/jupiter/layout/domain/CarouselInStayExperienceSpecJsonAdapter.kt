/*
 * Converts a CarouselInStayExperienceSpec to and from a JSON object whose five keys slug, title,
 * style, cards and content are all required. Each key is delegated to an adapter obtained from
 * Moshi, so the formats of CarouselType, CarouselStyle, CardSpec and the nested Content come from
 * those adapters, not from this class. The element type given to UiElementSpec is fixed by the
 * data class constructor, so this adapter neither reads nor writes it. fromJson rejects explicit
 * nulls as soon as it meets them. It rejects absent keys only after the whole object has been
 * consumed.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("PointlessBooleanExpression", "unused")
class CarouselInStayExperienceSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CarouselInStayExperienceSpec>() {
  /**
   * The order here fixes the indices 0–4 handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("slug", "title", "style", "cards",
      "content")

  private val carouselTypeAdapter: JsonAdapter<CarouselType> = moshi.adapter(CarouselType::class.java,
      emptySet(), "slug")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val carouselStyleAdapter: JsonAdapter<CarouselStyle> =
      moshi.adapter(CarouselStyle::class.java, emptySet(), "style")

  /**
   * Types.newParameterizedType builds the List<CardSpec> type, so Moshi can supply an element
   * adapter for every card.
   */
  private val listOfCardSpecAdapter: JsonAdapter<List<CardSpec>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CardSpec::class.java),
      emptySet(), "cards")

  private val contentAdapter: JsonAdapter<CarouselInStayExperienceSpec.Content> =
      moshi.adapter(CarouselInStayExperienceSpec.Content::class.java, emptySet(), "content")

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("CarouselInStayExperienceSpec").append(')') }

  override fun fromJson(reader: JsonReader): CarouselInStayExperienceSpec {
    reader.beginObject()
    var slug: CarouselType? = null
    var title: String? = null
    var style: CarouselStyle? = null
    var cards: List<CardSpec>? = null
    var content: CarouselInStayExperienceSpec.Content? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Each required key uses the same pattern: a JSON null throws unexpectedNull at that key,
        // naming the property and the JSON name.
        0 -> slug = carouselTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug",
            "slug", reader)
        1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        2 -> style = carouselStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style",
            "style", reader)
        3 -> cards = listOfCardSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cards",
            "cards", reader)
        // The nested object is parsed entirely by the Content adapter; a Content object without
        // hotelName fails inside that call.
        4 -> content = contentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        -1 -> {
          // Any key other than the five is skipped together with its value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Kotlin evaluates these arguments in order, so when several keys are absent, the first of
    // slug, title, style, cards and content is the one reported.
    return CarouselInStayExperienceSpec(
        slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        style = style ?: throw Util.missingProperty("style", "style", reader),
        cards = cards ?: throw Util.missingProperty("cards", "cards", reader),
        content = content ?: throw Util.missingProperty("content", "content", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CarouselInStayExperienceSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only the five keys are written; the element type held by UiElementSpec does not appear in
    // the output.
    writer.beginObject()
    writer.name("slug")
    carouselTypeAdapter.toJson(writer, value_.slug)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("style")
    carouselStyleAdapter.toJson(writer, value_.style)
    writer.name("cards")
    listOfCardSpecAdapter.toJson(writer, value_.cards)
    writer.name("content")
    contentAdapter.toJson(writer, value_.content)
    writer.endObject()
  }
}
