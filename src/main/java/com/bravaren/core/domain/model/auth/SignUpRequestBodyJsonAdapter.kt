/*
 * Converts SignUpRequestBody to and from JSON objects through Moshi, with one String adapter
 * serving all seven fields. fromJson gathers each known key into a local nullable, skips unknown
 * keys, and builds the object only after the JSON object closes. If brand was read, it calls the
 * constructor directly. Otherwise it uses Kotlin's default-argument constructor, found by
 * reflection and cached, so the missing brand takes its declared default.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpRequestBodyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SignUpRequestBody>() {
  /**
   * Order matters: selectName returns the position in this list, so index 6 is brand, which
   * matches bit 6 of the default mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("givenName", "surname",
      "email", "password", "region", "recaptchaToken", "brand")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "givenName")

  /**
   * Cached after the first reflective lookup and volatile so other threads see it; a race can only
   * look it up twice and store equal values.
   */
  @Volatile
  private var constructorRef: Constructor<SignUpRequestBody>? = null

  override fun fromJson(reader: JsonReader): SignUpRequestBody {
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var password: String? = null
    var region: String? = null
    var recaptchaToken: String? = null
    var brand: String? = null
    // -1 has every bit set, meaning "all defaultable parameters absent". Reading brand sets it to
    // the inverse of 64, clearing only bit 6; brand is the sole defaulted parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          givenName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("givenName", "givenName", reader)
        }
        1 -> {
          surname = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("surname", "surname", reader)
        }
        2 -> {
          email = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("email", "email", reader)
        }
        3 -> {
          password = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("password", "password", reader)
        }
        4 -> {
          region = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("region", "region", reader)
        }
        5 -> {
          recaptchaToken = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("recaptchaToken", "recaptchaToken", reader)
        }
        6 -> {
          brand = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("brand", "brand", reader)
          // $mask is the inverted set of bits that are set when absent during argument bind-up.
          mask0 = 0b1000000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Taken only when brand was read non-null, so brand!! cannot fail. Required fields that never
    // appeared still throw missingProperty here, after the whole object is consumed.
    if (mask0 == 0b1000000.inv()) {
      return SignUpRequestBody(
          givenName = givenName ?: throw Util.missingProperty("givenName", "givenName", reader),
          surname = surname ?: throw Util.missingProperty("surname", "surname", reader),
          email = email ?: throw Util.missingProperty("email", "email", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          region = region ?: throw Util.missingProperty("region", "region", reader),
          recaptchaToken = recaptchaToken ?: throw Util.missingProperty("recaptchaToken",
              "recaptchaToken", reader),
          brand = brand!!
      )
    } else {
      // Reached when brand is absent: mask0 stays -1, so the synthetic constructor taking seven
      // Strings, an int mask and a marker is needed.
      val localConstructor: Constructor<SignUpRequestBody> = this.constructorRef ?:
          SignUpRequestBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // brand is null here, and the set bit 6 in mask0 makes the constructor use the declared
      // default instead; the trailing null fills the marker.
      return localConstructor.newInstance(
          givenName ?: throw Util.missingProperty("givenName", "givenName", reader),
          surname ?: throw Util.missingProperty("surname", "surname", reader),
          email ?: throw Util.missingProperty("email", "email", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          region ?: throw Util.missingProperty("region", "region", reader),
          recaptchaToken ?: throw Util.missingProperty("recaptchaToken", "recaptchaToken", reader),
          brand,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all seven fields in declaration order, brand included even when it equals the default;
   * a null value throws.
   */
  override fun toJson(writer: JsonWriter, value: SignUpRequestBody?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("givenName")
    stringAdapter.toJson(writer, value.givenName)
    writer.name("surname")
    stringAdapter.toJson(writer, value.surname)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.name("region")
    stringAdapter.toJson(writer, value.region)
    writer.name("recaptchaToken")
    stringAdapter.toJson(writer, value.recaptchaToken)
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.endObject()
  }

  /**
   * Capacity 39 equals the length of the built text.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SignUpRequestBody").append(')') }
}
