/*
 * Reads and writes CardSpec as a JSON object with Moshi, using one delegate adapter per property.
 * Each JSON key is matched against a fixed list of names, and its value is handed to that
 * property's delegate. fromJson collects values in locals and rejects null or absent image, title
 * and content. It then builds the object in one of two ways, depending on whether style appeared.
 * parentCarousel is not passed to either constructor; it is assigned afterwards, and only if its
 * key was present.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CardSpec>() {
  /**
   * The position of each name here is the index that selectName returns, and it must match the
   * branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("actions",
      "analyticsParameters", "category", "contentId", "description", "image", "style", "title",
      "slug", "caption", "content", "parentCarousel")

  /**
   * A delegate for a nullable type passes JSON null through; a delegate for a non-null type is
   * paired with a null check that throws.
   */
  private val nullableListOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
      emptySet(), "actions")

  private val nullableAnalyticsParametersAdapter: JsonAdapter<CardSpec.AnalyticsParameters?> =
      moshi.adapter(CardSpec.AnalyticsParameters::class.java, emptySet(), "analyticsParameters")

  /**
   * Shared by category, description and caption even though it was looked up under the name
   * category.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category")

  private val nullableOfferContentIdSpecAdapter: JsonAdapter<OfferContentIdSpec?> =
      moshi.adapter(OfferContentIdSpec::class.java, emptySet(), "contentId")

  private val imageSpecAdapter: JsonAdapter<ImageSpec> = moshi.adapter(ImageSpec::class.java,
      emptySet(), "image")

  private val styleAdapter: JsonAdapter<CarouselCardSpec.Style> =
      moshi.adapter(CarouselCardSpec.Style::class.java, emptySet(), "style")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableCardTypeAdapter: JsonAdapter<CardType?> =
      moshi.adapter(CardType::class.java, emptySet(), "slug")

  private val cardContentAdapter: JsonAdapter<CardSpec.CardContent> =
      moshi.adapter(CardSpec.CardContent::class.java, emptySet(), "content")

  private val nullableCarouselSpecAdapter: JsonAdapter<CarouselSpec?> =
      moshi.adapter(CarouselSpec::class.java, emptySet(), "parentCarousel")

  @Volatile
  private var constructorRef: Constructor<CardSpec>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("CardSpec").append(')')
    }

  /**
   * Throws on an explicit null or a missing key for image, title or content. Unknown keys are
   * skipped, and when a key repeats, its last value wins.
   */
  override fun fromJson(reader: JsonReader): CardSpec {
    var actions: List<UiElementSpec>? = null
    var analyticsParameters: CardSpec.AnalyticsParameters? = null
    var category: String? = null
    var contentId: OfferContentIdSpec? = null
    var description: String? = null
    var image: ImageSpec? = null
    var style: CarouselCardSpec.Style? = null
    var title: String? = null
    var slug: CardType? = null
    var caption: String? = null
    var content: CardSpec.CardContent? = null
    // All bits start set, and a bit is cleared only when the property at that parameter position
    // was read; here only style (position 6) is tracked.
    var mask0 = -1
    // Tells an absent parentCarousel key apart from an explicit JSON null, which still overwrites
    // the field.
    var parentCarouselSet = false

    var parentCarousel: CarouselSpec? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> actions = nullableListOfUiElementSpecAdapter.fromJson(reader)
        1 -> analyticsParameters = nullableAnalyticsParametersAdapter.fromJson(reader)
        2 -> category = nullableStringAdapter.fromJson(reader)
        3 -> contentId = nullableOfferContentIdSpecAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> {
          // An explicit null fails here; an absent key is caught after endObject.
          image = imageSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
              "image", reader)
        }
        6 -> {
          // Worked example: -1 (0xffffffff) and 0xffffffbf gives 0xffffffbf, which clears only the
          // bit with value 64.
          style = styleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style",
              reader)
          // Clear the default-value bit of the style parameter
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        8 -> slug = nullableCardTypeAdapter.fromJson(reader)
        9 -> caption = nullableStringAdapter.fromJson(reader)
        10 -> content = cardContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
            "content", reader)
        11 -> {
          parentCarousel = nullableCarouselSpecAdapter.fromJson(reader)
          parentCarouselSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // mask0 equals 0xffffffbf only when a style key was read, so the plain constructor can receive
    // a non-null style.
    val result = if (mask0 == 0xffffffbf.toInt()) {
            // image parameter is @NonNull
          if (image == null) {
            throw Util.missingProperty("image", "image", reader)
          }

          // style parameter is @NonNull

          // title parameter is @NonNull
          if (title == null) {
            throw Util.missingProperty("title", "title", reader)
          }

          // content parameter is @NonNull
          if (content == null) {
            throw Util.missingProperty("content", "content", reader)
          }

        CardSpec(
          actions = actions,
          analyticsParameters = analyticsParameters,
          category = category,
          contentId = contentId,
          description = description,
          image = image,
          style = style as CarouselCardSpec.Style,
          title = title,
          slug = slug,
          caption = caption,
          content = content,
        )
        } else {
          // Missing parameters with defaults go through the synthetic defaults constructor
          val localConstructor: Constructor<CardSpec> = this.constructorRef
              ?: CardSpec::class.java.getDeclaredConstructor(List::class.java,
                  CardSpec.AnalyticsParameters::class.java, String::class.java,
                  OfferContentIdSpec::class.java, String::class.java, ImageSpec::class.java,
                  CarouselCardSpec.Style::class.java, String::class.java, CardType::class.java,
                  String::class.java, CardSpec.CardContent::class.java, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

          // image parameter is @NonNull
          if (image == null) {
            throw Util.missingProperty("image", "image", reader)
          }

          // title parameter is @NonNull
          if (title == null) {
            throw Util.missingProperty("title", "title", reader)
          }

          // content parameter is @NonNull
          if (content == null) {
            throw Util.missingProperty("content", "content", reader)
          }

        localConstructor.newInstance(actions, analyticsParameters, category, contentId, description,
            image,
            style,
            title,
            slug,
            caption,
            content,
            mask0,
            null
          )
        }

      // This runs after either constructor. An absent key leaves whatever value the constructor
      // set.
      if (parentCarouselSet) {
        result.parentCarousel = parentCarousel
      }
    return result
  }

  /**
   * Writes all twelve keys in a fixed order. Whether null values produce entries depends on the
   * writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: CardSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("actions")
    nullableListOfUiElementSpecAdapter.toJson(writer, value_.actions)

    writer.name("analyticsParameters")
    nullableAnalyticsParametersAdapter.toJson(writer, value_.analyticsParameters)

    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)

    writer.name("contentId")
    nullableOfferContentIdSpecAdapter.toJson(writer, value_.contentId)

    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)

    writer.name("image")
    imageSpecAdapter.toJson(writer, value_.image)

    writer.name("style")
    styleAdapter.toJson(writer, value_.style)

    writer.name("title")
    stringAdapter.toJson(writer, value_.title)

    writer.name("slug")
    nullableCardTypeAdapter.toJson(writer, value_.slug)

    writer.name("caption")
    nullableStringAdapter.toJson(writer, value_.caption)

    writer.name("content")
    cardContentAdapter.toJson(writer, value_.content)

    writer.name("parentCarousel")
    nullableCarouselSpecAdapter.toJson(writer, value_.parentCarousel)

    writer.endObject()
  }
}
