/*
 * Converts LoginRequestBody to and from a JSON object of five string fields. fromJson collects
 * values by key in any order, skipping unknown keys, then builds the object; toJson writes all
 * five keys in a fixed order. A bitmask records whether brand was read and picks either the plain
 * constructor or a reflective one that fills in brand's default, and that reflective constructor
 * is cached in a field shared across calls.
 */
package com.bravaren.core.domain.model.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequestBody>() {
  /**
   * The order here fixes what selectName returns, login 0 through brand 4, and the when branches
   * below rely on those indices.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("login", "password", "region",
      "recaptchaToken", "brand")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "login")

  /**
   * Looked up on the first read that lacks brand and reused by every later call.
   */
  @Volatile
  private var constructorRef: Constructor<LoginRequestBody>? = null

  /**
   * Capacity 38 is exact: 21 prefix chars, 16 for the class name and one for the closing paren.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LoginRequestBody").append(')') }

  override fun fromJson(reader: JsonReader): LoginRequestBody {
    var login: String? = null
    var password: String? = null
    var region: String? = null
    var recaptchaToken: String? = null
    var brand: String? = null
    // All bits set means every defaulted parameter still needs its default; bit 4 stands for
    // brand.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null throws unexpectedNull here, whereas an absent key only throws
          // missingProperty after the loop; a repeated key keeps its last value.
          login = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("login", "login",
              reader)
        }
        1 -> {
          password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
              "password", reader)
        }
        2 -> {
          region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region",
              reader)
        }
        3 -> {
          recaptchaToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("recaptchaToken",
              "recaptchaToken", reader)
        }
        4 -> {
          brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
              reader)
          // Clears bit 4 (0x10), turning -1 into 0xffffffef.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object without brand leaves mask0 at -1 and takes the else branch, so brand gets
    // its default; with brand present the mask matches here and brand!! cannot fail.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LoginRequestBody(
        login = login ?: throw Util.missingProperty("login", "login", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        region = region ?: throw Util.missingProperty("region", "region", reader),
        recaptchaToken = recaptchaToken ?: throw Util.missingProperty("recaptchaToken",
            "recaptchaToken", reader),
        brand = brand!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "RemoveRedundantQualifierName")
      val localConstructor: Constructor<LoginRequestBody> = this.constructorRef ?:
          LoginRequestBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells this constructor which arguments to replace with defaults, so a null brand
      // is not used; the last null fills the marker parameter.
      return localConstructor.newInstance(
          login ?: throw Util.missingProperty("login", "login", reader),
          password ?: throw Util.missingProperty("password", "password", reader),
          region ?: throw Util.missingProperty("region", "region", reader),
          recaptchaToken ?: throw Util.missingProperty("recaptchaToken", "recaptchaToken", reader),
          brand,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LoginRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("login")
    stringAdapter.toJson(writer, value_.login)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("recaptchaToken")
    stringAdapter.toJson(writer, value_.recaptchaToken)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.endObject()
  }
}
