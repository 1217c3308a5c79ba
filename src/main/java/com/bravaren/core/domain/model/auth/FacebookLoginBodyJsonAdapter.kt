/*
 * Converts FacebookLoginBody to and from a JSON object with Moshi's streaming API. fromJson reads
 * known names into nullable locals and records in a bitmask which of the five defaulted fields
 * appeared. If all five appeared it calls the primary constructor; otherwise it reflectively calls
 * the defaults-aware constructor, so absent fields get their empty-string defaults. countryCode
 * and brand have no defaults and must be present in both cases. toJson writes all seven fields in
 * declaration order.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FacebookLoginBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FacebookLoginBody>() {
  /**
   * Position in this list is the index selectName returns, so it must stay in step with the when
   * branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("givenName", "surname", "email",
      "appId", "accessToken", "countryCode", "brand")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "givenName")

  /**
   * Cached after the first reflective lookup; concurrent first calls may each look it up, and
   * whichever writes last is kept.
   */
  @Volatile
  private var constructorRef: Constructor<FacebookLoginBody>? = null

  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("FacebookLoginBody").append(')')
  }

  override fun fromJson(reader: JsonReader): FacebookLoginBody {
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var appId: String? = null
    var accessToken: String? = null
    var countryCode: String? = null
    var brand: String? = null
    // Starts with every bit set; bits 0 to 4 stand for givenName, surname, email, appId and
    // accessToken, and each bit is cleared once its field is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          givenName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("givenName",
              "givenName", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          surname = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("surname", "surname",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
              "accessToken", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        // No mask bit: these two fields have no default, so their absence is caught only when
        // building the object.
        5 -> countryCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countryCode",
            "countryCode", reader)
        6 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xffffffe0 only when bits 0 to 4 are all cleared, meaning all five defaulted fields
    // were present, so the casts below never see null.
    return if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      FacebookLoginBody(
          givenName = givenName as String,
          surname = surname as String,
          email = email as String,
          appId = appId as String,
          accessToken = accessToken as String,
          countryCode = countryCode ?: throw Util.missingProperty("countryCode", "countryCode",
              reader),
          brand = brand ?: throw Util.missingProperty("brand", "brand", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FacebookLoginBody> = this.constructorRef ?:
          FacebookLoginBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Example: with only givenName and email read, mask0 is 0xfffffffa. The set bits 1, 3 and 4
      // make the constructor use "" for surname, appId and accessToken, even though the locals
      // passed for them are null. The final null fills the marker parameter.
      localConstructor.newInstance(
          givenName,
          surname,
          email,
          appId,
          accessToken,
          countryCode ?: throw Util.missingProperty("countryCode", "countryCode", reader),
          brand ?: throw Util.missingProperty("brand", "brand", reader),
          mask0,
          null
      )
    }
  }

  /**
   * Writes every field, including empty strings, so the output always has all seven names.
   */
  override fun toJson(writer: JsonWriter, value_: FacebookLoginBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("givenName")
    stringAdapter.toJson(writer, value_.givenName)
    writer.name("surname")
    stringAdapter.toJson(writer, value_.surname)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("appId")
    stringAdapter.toJson(writer, value_.appId)
    writer.name("accessToken")
    stringAdapter.toJson(writer, value_.accessToken)
    writer.name("countryCode")
    stringAdapter.toJson(writer, value_.countryCode)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.endObject()
  }
}
