/*
 * Reads and writes User.UserPartnership as a JSON object with three optional string keys, all
 * handled by one nullable string adapter.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class User_UserPartnershipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<User.UserPartnership>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "accountId",
      "firstName",
      "lastName"
      )

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "accountId")

  override fun toString(): String = "GeneratedJsonAdapter(User.UserPartnership)"

  /**
   * A missing key and an explicit null both end as null, so an empty object yields a partnership
   * with all three fields null and never fails for absent keys.
   */
  override fun fromJson(reader: JsonReader): User.UserPartnership {
    var accountId: String? = null
    var firstName: String? = null
    var lastName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branches 0 to 2 follow the order of names in options.
      when (reader.selectName(options)) {
        0 -> accountId = nullableStringAdapter.fromJson(reader)
        1 -> firstName = nullableStringAdapter.fromJson(reader)
        2 -> lastName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return User.UserPartnership(
        accountId = accountId,
        firstName = firstName,
        lastName = lastName
        )
  }

  /**
   * Writes the three keys in a fixed order; how null values appear is left to the writer's null
   * settings.
   */
  override fun toJson(writer: JsonWriter, value_: User.UserPartnership?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accountId")
    nullableStringAdapter.toJson(writer, value_.accountId)
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.endObject()
  }
}
