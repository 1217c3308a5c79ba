/*
 * Maps OfferDetailsSpec to and from JSON with nine keys, each handled by its own adapter from
 * Moshi. fromJson keeps every key in a local and treats slug, content and contentId as required.
 * It records in a bitmask which of sections, style and link were present. When all three were
 * present it calls the constructor directly; otherwise it passes the mask to a defaults
 * constructor found by reflection and cached in constructorRef, so the constructor's defaults fill
 * the keys that were absent. toJson writes all nine names in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec.AnalyticsParameters
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec.OfferDetailsContentSpec
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec.SearchParameters
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec.ShareLink
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class OfferDetailsSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OfferDetailsSpec>() {
  /**
   * Option indexes follow this order, 0 for "slug" through 8 for "analyticsParameters", and the
   * when branches below match on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("slug", "content", "sections",
      "style", "contentId", "link", "searchParameters", "snowplowContexts", "analyticsParameters")

  /**
   * Adapters whose names start with "nullable" accept and produce JSON null; the others are used
   * only with a null check at the call site.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "slug")

  private val offerDetailsContentSpecAdapter: JsonAdapter<OfferDetailsContentSpec> =
      moshi.adapter(OfferDetailsContentSpec::class.java, emptySet(), "content")

  private val nullableListOfSectionSpecAdapter: JsonAdapter<List<SectionSpec>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SectionSpec::class.java), emptySet(),
      "sections")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "style")

  private val heroContentIdAdapter: JsonAdapter<HeroContentId> =
      moshi.adapter(HeroContentId::class.java, emptySet(), "contentId")

  private val nullableShareLinkAdapter: JsonAdapter<ShareLink?> = moshi.adapter(ShareLink::class.java,
      emptySet(), "link")

  private val nullableSearchParametersAdapter: JsonAdapter<SearchParameters?> =
      moshi.adapter(SearchParameters::class.java, emptySet(), "searchParameters")

  private val nullableListOfSnowplowRemoteContextAdapter: JsonAdapter<List<SnowplowRemoteContext>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SnowplowRemoteContext::class.java), emptySet(), "snowplowContexts")

  private val nullableAnalyticsParametersAdapter: JsonAdapter<AnalyticsParameters?> =
      moshi.adapter(AnalyticsParameters::class.java, emptySet(), "analyticsParameters")

  @Volatile
  private var constructorRef: Constructor<OfferDetailsSpec>? = null

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OfferDetailsSpec").append(')') }

  public override fun fromJson(reader: JsonReader): OfferDetailsSpec {
    var slug: String? = null
    var content: OfferDetailsContentSpec? = null
    var sections: List<SectionSpec>? = null
    var style: String? = null
    var contentId: HeroContentId? = null
    var link: ShareLink? = null
    var searchParameters: SearchParameters? = null
    var snowplowContexts: List<SnowplowRemoteContext>? = null
    var analyticsParameters: AnalyticsParameters? = null
    // Starts with all 32 bits set. Each optional key with a default clears the bit at its
    // constructor parameter index (sections 2, style 3, link 5), and a bit that stays set tells
    // the defaults constructor to use the default.
    var _mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For slug, content and contentId, an explicit null throws unexpectedNull at once, while
        // an absent key throws missingProperty only after the whole object is read.
        0 -> slug = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("slug", "slug",
            reader)
        1 -> content = offerDetailsContentSpecAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("content", "content", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        2 -> {
          // The bit is cleared even when the value is JSON null, so an explicit null is kept
          // rather than replaced by the default.
          sections = nullableListOfSectionSpecAdapter.fromJson(reader)
          // $mask is inverted
          _mask = _mask and 0xfffffffb.toInt()
        }
        3 -> {
          style = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          _mask = _mask and 0xfffffff7.toInt()
        }
        4 -> contentId = heroContentIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("contentId", "contentId", reader)
        5 -> {
          link = nullableShareLinkAdapter.fromJson(reader)
          // $mask is inverted
          _mask = _mask and 0xffffffdf.toInt()
        }
        // These three keys clear no bit, so they never change which constructor path is taken.
        6 -> searchParameters = nullableSearchParametersAdapter.fromJson(reader)
        7 -> snowplowContexts = nullableListOfSnowplowRemoteContextAdapter.fromJson(reader)
        8 -> analyticsParameters = nullableAnalyticsParametersAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // 0xffffffd3 is -1 with bits 2, 3 and 5 cleared (4 + 8 + 32 = 44 removed). For example, JSON
    // with sections and style but no link leaves 0xfffffff3, so the reflective path runs with bit
    // 5 still set.
    if (_mask == 0xffffffd3.toInt()) {
      // Every parameter with a default was present, so the full constructor can be called directly.
      return OfferDetailsSpec(
          slug = slug ?: throw Util.missingProperty("slug", "slug", reader),
          content = content ?: throw Util.missingProperty("content", "content", reader),
          sections = sections,
          style = style,
          contentId = contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
          link = link,
          searchParameters = searchParameters,
          snowplowContexts = snowplowContexts,
          analyticsParameters = analyticsParameters,
      )
    }

    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<OfferDetailsSpec> = this.constructorRef ?:
        OfferDetailsSpec::class.java.getDeclaredConstructor(String::class.java,
            OfferDetailsContentSpec::class.java, List::class.java, String::class.java,
            HeroContentId::class.java, ShareLink::class.java, SearchParameters::class.java,
            List::class.java, AnalyticsParameters::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the parameter order used in the lookup above, then the mask, then null for
    // the DEFAULT_CONSTRUCTOR_MARKER slot. Required keys still throw missingProperty before the
    // call.
    return localConstructor.newInstance(
        slug ?: throw Util.missingProperty("slug", "slug", reader),
        content ?: throw Util.missingProperty("content", "content", reader),
        sections,
        style,
        contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
        link,
        searchParameters,
        snowplowContexts,
        analyticsParameters,
        _mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OfferDetailsSpec?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nine names are written on every call. Whether a null value appears depends on the
    // writer's serializeNulls setting. If nulls are dropped, reading the output back gives
    // sections, style and link their defaults rather than null.
    writer.beginObject()
    writer.name("slug")
    stringAdapter.toJson(writer, value_.slug)
    writer.name("content")
    offerDetailsContentSpecAdapter.toJson(writer, value_.content)
    writer.name("sections")
    nullableListOfSectionSpecAdapter.toJson(writer, value_.sections)
    writer.name("style")
    nullableStringAdapter.toJson(writer, value_.style)
    writer.name("contentId")
    heroContentIdAdapter.toJson(writer, value_.contentId)
    writer.name("link")
    nullableShareLinkAdapter.toJson(writer, value_.link)
    writer.name("searchParameters")
    nullableSearchParametersAdapter.toJson(writer, value_.searchParameters)
    writer.name("snowplowContexts")
    nullableListOfSnowplowRemoteContextAdapter.toJson(writer, value_.snowplowContexts)
    writer.name("analyticsParameters")
    nullableAnalyticsParametersAdapter.toJson(writer, value_.analyticsParameters)
    writer.endObject()
  }
}
