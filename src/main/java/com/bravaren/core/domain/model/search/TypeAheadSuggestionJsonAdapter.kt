/*
 * Converts TypeAheadSuggestion objects to and from JSON objects keyed by their property names,
 * with one child adapter per property type obtained from the Moshi instance passed in. fromJson
 * reads the keys in any order, skips unknown ones, and fails on a missing or null required
 * property. It records in a bitmask whether the optional destinationType key was present. That
 * mask decides between the plain constructor and a reflective defaults constructor, which is
 * looked up once and cached. toJson always writes all five keys in a fixed order.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TypeAheadSuggestionJsonAdapter(moshi: Moshi) : JsonAdapter<TypeAheadSuggestion>() {
  /**
   * Key order here must match the index branches in fromJson, so "id" is 0 and "format" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "searchType",
      "destinationType", "format")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val searchTypeAdapter: JsonAdapter<SearchType> = moshi.adapter(SearchType::class.java,
      emptySet(), "searchType")

  private val nullableDestinationTypeAdapter: JsonAdapter<DestinationType?> =
      moshi.adapter(DestinationType::class.java, emptySet(), "destinationType")

  private val formatAdapter: JsonAdapter<Format> = moshi.adapter(Format::class.java, emptySet(),
      "format")

  /**
   * Filled lazily on the first payload that lacks destinationType, and Volatile so other threads
   * see the cached reference; two threads racing may both look it up and both store it.
   */
  @Volatile
  private var constructorRef: Constructor<TypeAheadSuggestion>? = null

  /**
   * 41 is exactly the length of "GeneratedJsonAdapter(TypeAheadSuggestion)".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TypeAheadSuggestion").append(')') }

  override fun fromJson(reader: JsonReader): TypeAheadSuggestion {
    var id: String? = null
    var name: String? = null
    var searchType: SearchType? = null
    var destinationType: DestinationType? = null
    var format: Format? = null
    // Bit set for each defaulted parameter that was not read
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed there.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null throws unexpectedNull here, while an absent key is caught
            // later by missingProperty.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)}
        1 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)}
        2 -> {
            searchType = searchTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchType",
                "searchType", reader)}
        3 -> {
            // An explicit null is accepted here and still counts as present, so it clears bit 3
            // just like a real value.
            destinationType = nullableDestinationTypeAdapter.fromJson(reader)
            mask0 = mask0 and (1 shl 3).inv()}
        4 -> {
            format = formatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("format", "format",
                reader)}
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With destinationType read, mask0 is exactly ~(1 shl 3), so the plain constructor is used.
    if (mask0 == (1 shl 3).inv()) {
      return TypeAheadSuggestion(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          searchType = searchType ?: throw Util.missingProperty("searchType", "searchType", reader),
          destinationType = destinationType,
          format = format ?: throw Util.missingProperty("format", "format", reader)
      )
    }
    // Use the synthetic defaults constructor so missing optional values take their defaults
    val localConstructor: Constructor<TypeAheadSuggestion> = this.constructorRef
        ?: TypeAheadSuggestion::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, SearchType::class.java, DestinationType::class.java,
            Format::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // For a payload without destinationType, mask0 stays -1, so bit 3 is still set and the
    // constructor applies the property's default of null; the trailing null fills the marker
    // parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        searchType ?: throw Util.missingProperty("searchType", "searchType", reader),
        destinationType,
        format ?: throw Util.missingProperty("format", "format", reader),
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: TypeAheadSuggestion?) {
    if (value_ == null) {
      // Null suggestions are rejected; nullSafe() is the way to allow them.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("searchType")
    searchTypeAdapter.toJson(writer, value_.searchType)
    writer.name("destinationType")
    // A null destinationType is passed to the nullable adapter instead of being rejected like the
    // other properties.
    nullableDestinationTypeAdapter.toJson(writer, value_.destinationType)
    writer.name("format")
    formatAdapter.toJson(writer, value_.format)
    writer.endObject()
  }
}
