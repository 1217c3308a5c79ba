/*
 * Reads and writes SectionSpec as a JSON object with Moshi, in the same shape as the ScreenSpec
 * adapter. It uses one child adapter per property type and makes a single pass over the object,
 * recording in mask0 which defaulted properties appeared. It then calls either the constructor
 * directly or the reflective default-filling constructor cached in constructorRef. rows is
 * required and non-null, while title and subtitle are nullable but have no defaults, so their bits
 * are never cleared. Nested children are read through whatever adapter Moshi supplies for
 * SectionSpec.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SectionSpecJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SectionSpec>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "rows",
      "children", "slug", "type")

  /**
   * Used for title, subtitle and type, which share the nullable String type.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val listOfUiElementSpecAdapter: JsonAdapter<List<UiElementSpec>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UiElementSpec::class.java),
      emptySet(), "rows")

  private val nullableListOfSectionSpecAdapter: JsonAdapter<List<SectionSpec>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SectionSpec::class.java),
      emptySet(), "children")

  private val nullableSectionTypeAdapter: JsonAdapter<SectionType?> =
      moshi.adapter(SectionType::class.java, emptySet(), "slug")

  @Volatile
  private var constructorRef: Constructor<SectionSpec>? = null

  /**
   * 33 = 21 characters for the prefix, 11 for the type name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SectionSpec").append(')') }

  override fun fromJson(reader: JsonReader): SectionSpec {
    var title: String? = null
    var subtitle: String? = null
    var rows: List<UiElementSpec>? = null
    var children: List<SectionSpec>? = null
    var slug: SectionType? = null
    var type: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          // subtitle
          subtitle = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          // rows
          rows = listOfUiElementSpecAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows",
              "rows", reader)
        }
        3 -> {
          // children
          children = nullableListOfSectionSpecAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // slug
          slug = nullableSectionTypeAdapter.fromJson(reader)
          // Clearing this bit on an explicit null gives slug = null rather than the constructor's
          // SectionType.UNKNOWN default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // type
          type = nullableStringAdapter.fromJson(reader)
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
    // 0xffffffc7 has bits 3, 4 and 5 cleared, so children, slug and type all appeared. Example: an
    // object with only title, subtitle and rows leaves mask0 at -1, takes the reflective path, and
    // gets children = null, slug = UNKNOWN and type = null from the defaults.
    if (mask0 == 0xffffffc7.toInt()) {
      @Suppress("UNCHECKED_CAST", "RedundantSuppression")
      return SectionSpec(
        title = title,
        subtitle = subtitle,
        rows = rows ?: throw Util.missingProperty("rows", "rows", reader),
        children = children,
        slug = slug,
        type = type
      )
    }
    // The parameter types must match SectionSpec's primary constructor in order, followed by the
    // Int mask and the marker type, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor: Constructor<SectionSpec> = this.constructorRef ?:
        SectionSpec::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        List::class.java, List::class.java, SectionType::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        title,
        subtitle,
        rows ?: throw Util.missingProperty("rows", "rows", reader),
        children,
        slug,
        type,
        mask0,
        null
    )
  }

  /**
   * The property names are written in the same order as the options list.
   */
  override fun toJson(writer: JsonWriter, value: SectionSpec?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value.subtitle)
    writer.name("rows")
    listOfUiElementSpecAdapter.toJson(writer, value.rows)
    writer.name("children")
    nullableListOfSectionSpecAdapter.toJson(writer, value.children)
    writer.name("slug")
    nullableSectionTypeAdapter.toJson(writer, value.slug)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
