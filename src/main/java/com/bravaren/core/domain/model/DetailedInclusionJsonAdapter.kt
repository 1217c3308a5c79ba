/*
 * Converts DetailedInclusion to and from a JSON object with Moshi. The constructor fetches one
 * Moshi adapter per field type, and fromJson and toJson reuse them for every call. fromJson reads
 * keys in any order into nullable locals, then builds the object, filling defaults and rejecting a
 * missing name. toJson always writes all six keys in a fixed order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class DetailedInclusionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DetailedInclusion>() {
  /**
   * The index of each key here is the number selectName returns, so "name" is 0 and
   * "subscriberTier" is 5, matching the when branches in fromJson; a key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "icon", "isHighlighted",
      "isBonus", "sortOrder", "subscriberTier")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "icon")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isHighlighted")

  /**
   * javaObjectType asks for the boxed Integer type, so a JSON null can be read as a null Int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sortOrder")

  private val nullableSubscriberTierAdapter: JsonAdapter<User.SubscriberTier?> =
      moshi.adapter(User.SubscriberTier::class.java, emptySet(), "subscriberTier")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("DetailedInclusion").append(')') }

  public override fun fromJson(reader: JsonReader): DetailedInclusion {
    var name: String? = null
    var icon: String? = null
    // Both flags start as null so an absent key can be told apart from an explicit false; absence
    // becomes false at construction.
    var isHighlighted: Boolean? = null
    var isBonus: Boolean? = null
    var sortOrder: Int? = null
    var subscriberTier: User.SubscriberTier? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped together with their values, so extra fields in the input
          // don't fail the parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> icon = nullableStringAdapter.fromJson(reader)
        // An explicit null for a flag throws, unlike an absent key. For example,
        // {"name":"Spa","isBonus":null} fails here, while {"name":"Spa"} gives isHighlighted=false
        // and isBonus=false.
        2 -> isHighlighted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isHighlighted",
            "isHighlighted", reader)
        3 -> isBonus = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBonus",
            "isBonus", reader)
        4 -> sortOrder = nullableIntAdapter.fromJson(reader)
        5 -> subscriberTier = nullableSubscriberTierAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // The name check runs only after the whole object is read, so a missing "name" is reported
    // even if it would have come last.
    return DetailedInclusion(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        icon = icon,
        isHighlighted = isHighlighted ?: false,
        isBonus = isBonus ?: false,
        sortOrder = sortOrder,
        subscriberTier = subscriberTier
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DetailedInclusion?) {
    // A null value is rejected; callers must wrap this adapter with nullSafe() to write nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("icon")
    // Whether a null icon, sortOrder or subscriberTier appears as JSON null or is left out depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("isHighlighted")
    booleanAdapter.toJson(writer, value_.isHighlighted)
    writer.name("isBonus")
    booleanAdapter.toJson(writer, value_.isBonus)
    writer.name("sortOrder")
    nullableIntAdapter.toJson(writer, value_.sortOrder)
    writer.name("subscriberTier")
    nullableSubscriberTierAdapter.toJson(writer, value_.subscriberTier)
    writer.endObject()
  }
}
