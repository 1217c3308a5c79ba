/*
 * Converts CosmosTextErrorResponse to and from a JSON object with keys status, message and errors,
 * using Moshi adapters built once in the constructor. fromJson records in a bit mask which
 * defaulted keys it read, then calls either the plain constructor or a cached reflective one that
 * fills in the missing values.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CosmosTextErrorResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CosmosTextErrorResponse>() {
  /**
   * Key order fixes what selectName returns below: 0 status, 1 message, 2 errors, -1 any other
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "errors")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "status")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "errors")

  /**
   * Looked up on first use of the defaults constructor and reused afterwards.
   */
  @Volatile
  private var constructorRef: Constructor<CosmosTextErrorResponse>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CosmosTextErrorResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): CosmosTextErrorResponse {
    // Placeholder only: if status is absent, its mask bit stays set and the constructor uses its
    // declared default.
    var status: Int? = 0
    var message: String? = null
    var errors: String? = null
    // All bits set means every defaulted parameter is missing; reading status clears bit 0 and
    // reading message clears bit 1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = intAdapter.fromJson(reader)
          // An explicit JSON null for status or message throws instead of falling back to the
          // default.
          if (status == null) {
            throw Util.unexpectedNull("status", "status", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader)
          if (message == null) {
            throw Util.unexpectedNull("message", "message", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // errors has no mask bit, so an absent key and a JSON null both leave it null.
        2 -> errors = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. For example, {"message":"x"} leaves mask0 at
    // 0xfffffffd, so the reflective path runs and status takes its default.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      CosmosTextErrorResponse(
          status = status!!,
          message = message!!,
          errors = errors
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<CosmosTextErrorResponse> = this.constructorRef ?:
          CosmosTextErrorResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 tells the synthetic constructor which arguments to replace with defaults, and the
      // trailing null fills the marker slot.
      localConstructor.newInstance(
          status,
          message,
          errors,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: CosmosTextErrorResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("errors")
    nullableStringAdapter.toJson(writer, value_.errors)
    writer.endObject()
  }
}
