/*
 * Converts SendOtpSmsRequest to and from a JSON object with keys email and brand. fromJson records
 * in a bit mask whether brand arrived. If it did, the primary constructor is called directly.
 * Otherwise a reflectively found constructor that takes the mask lets the model apply its own
 * default for brand. That constructor is looked up once and cached in constructorRef.
 */
package com.bravaren.core.data.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendOtpSmsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SendOtpSmsRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email", "brand")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  @Volatile
  private var constructorRef: Constructor<SendOtpSmsRequest>? = null

  override fun fromJson(reader: JsonReader): SendOtpSmsRequest {
    var email: String? = null
    var brand: String? = null
    // -1 sets every bit, and each set bit means "use the default". Bit 1 (value 2) belongs to
    // brand, the second parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // email
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        1 -> {
          // brand
          brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
              reader)
          // Clearing bit 1 turns -1 into -3, which marks brand as supplied.
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"email":"a","brand":"b"} leaves -3 and takes this path, so brand!! cannot fail.
    // {"email":"a"} keeps -1 and goes to the else branch.
    if (mask0 == -3) {
      return SendOtpSmsRequest(
          email = email ?: throw Util.missingProperty("email", "email", reader),
          brand = brand!!
      )
    } else {
      // Volatile makes the cached constructor visible to other threads, and the trailing null
      // passed below fills the marker parameter.
      val localConstructor: Constructor<SendOtpSmsRequest> = this.constructorRef ?:
          SendOtpSmsRequest::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      return localConstructor.newInstance(
          email ?: throw Util.missingProperty("email", "email", reader),
          brand,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SendOtpSmsRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("brand")
    stringAdapter.toJson(writer, value_.brand)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("SendOtpSmsRequest").append(')') }
}
