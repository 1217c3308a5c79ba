/*
 * Reads and writes ScreenSpec as a JSON object with Moshi, handing each property to a child
 * adapter obtained from the Moshi instance at construction. fromJson walks the object once. It
 * stores each known property and clears a bit in mask0 for every defaulted property it meets. It
 * then builds the result either by a direct constructor call, when all five defaulted properties
 * appeared, or through the Kotlin synthetic default constructor, found by reflection and cached in
 * constructorRef. toJson writes the six properties in a fixed order.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ScreenSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScreenSpec>() {
  /**
   * selectName returns the index of a matching name in this list, so the order here must match the
   * when branches in fromJson; names not in the list give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "contentId", "header",
      "sections", "footer", "style")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val nullableHeroContentIdAdapter: JsonAdapter<HeroContentId?> =
      moshi.adapter(HeroContentId::class.java, emptySet(), "contentId")

  /**
   * One adapter serves both header and footer, since they share the same list type.
   */
  private val nullableListOfUiElementSpecAdapter:
      JsonAdapter<List<UiElementSpec>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      UiElementSpec::class.java), emptySet(), "header")

  private val nullableListOfSectionSpecAdapter: JsonAdapter<List<SectionSpec>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SectionSpec::class.java),
      emptySet(), "sections")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "style")

  @Volatile
  private var constructorRef: Constructor<ScreenSpec>? = null

  /**
   * Capacity 32 fits the result exactly: 21 characters of prefix, 10 of the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ScreenSpec").append(')') }

  override fun fromJson(reader: JsonReader): ScreenSpec {
    var title: String? = null
    var contentId: HeroContentId? = null
    var header: List<UiElementSpec>? = null
    var sections: List<SectionSpec>? = null
    var footer: List<UiElementSpec>? = null
    var style: String? = null
    // Bit i set means constructor parameter i takes its default; title is bit 0 and is never
    // cleared because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // title
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        1 -> {
          // contentId
          contentId = nullableHeroContentIdAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null overrides the
          // default instead of falling back to it.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // header
          header = nullableListOfUiElementSpecAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // sections
          sections = nullableListOfSectionSpecAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // footer
          footer = nullableListOfUiElementSpecAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // style
          style = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc1 has bits 1 to 5 cleared, meaning all five defaulted properties appeared, so the
    // plain constructor is enough. Example: an object with only title and contentId leaves
    // 0xfffffffd, fails this test, and takes the reflective path with header, sections, footer and
    // style defaulted.
    if (mask0 == 0xffffffc1.toInt()) {
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      return ScreenSpec(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        contentId = contentId,
        header = header,
        sections = sections,
        footer = footer,
        style = style
      )
    }
    // The synthetic constructor takes the six properties, then the Int mask, then a marker
    // argument that is passed as null below.
    val localConstructor: Constructor<ScreenSpec> = this.constructorRef ?:
        ScreenSpec::class.java.getDeclaredConstructor(String::class.java,
        HeroContentId::class.java, List::class.java, List::class.java,
        List::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        title ?: throw Util.missingProperty("title", "title", reader),
        contentId,
        header,
        sections,
        footer,
        style,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: ScreenSpec?) {
    // Only non-null values are accepted; wrapping the adapter with nullSafe() handles null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("contentId")
    nullableHeroContentIdAdapter.toJson(writer, value.contentId)
    writer.name("header")
    nullableListOfUiElementSpecAdapter.toJson(writer, value.header)
    writer.name("sections")
    nullableListOfSectionSpecAdapter.toJson(writer, value.sections)
    writer.name("footer")
    nullableListOfUiElementSpecAdapter.toJson(writer, value.footer)
    writer.name("style")
    nullableStringAdapter.toJson(writer, value.style)
    writer.endObject()
  }
}
