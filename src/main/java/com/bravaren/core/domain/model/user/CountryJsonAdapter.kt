/*
 * Converts Country to and from a JSON object with keys code, name and phone_code, passing all
 * three values through one shared String adapter. Reading stores each matched key in a nullable
 * local and skips unknown keys, so key order does not matter. Country is built only after the
 * object closes, and writing emits the keys in a fixed order.
 */
package com.bravaren.core.domain.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CountryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Country>() {
  /**
   * Positions here are what selectName returns, so they must stay in step with the branches of the
   * when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "code",
      "name",
      "phone_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Country").append(')') }

  public override fun fromJson(reader: JsonReader): Country {
    var code: String? = null
    var name: String? = null
    var phoneCode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once, and a key that appears twice keeps its last value.
        0 -> code = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("code", "code", reader)

        1 -> name = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("name", "name", reader)

        2 -> phoneCode = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("phoneCode", "phone_code", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key absent from the object fails here, reported by both its property name and its JSON
    // name.
    return Country(
        code = code ?: throw missingProperty("code", "code", reader),
        name = name ?: throw missingProperty("name", "name", reader),
        phoneCode = phoneCode ?: throw missingProperty("phoneCode", "phone_code", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Country?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("phone_code")
    stringAdapter.toJson(writer, value_.phoneCode)
    writer.endObject()
  }
}
