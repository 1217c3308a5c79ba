/*
 * Reads and writes InvalidCredentialError as a JSON object with one integer field,
 * remainingAttempts. fromJson uses a bit mask to record whether that field appeared. If it did,
 * the constructor is called directly. Otherwise a defaults constructor is found by reflection,
 * cached in constructorRef and reused, so the class's own default fills the gap. toJson always
 * writes the field.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InvalidCredentialErrorJsonAdapter(moshi: Moshi) :
    JsonAdapter<InvalidCredentialError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("remainingAttempts")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "remainingAttempts")

  @Volatile
  private var constructorRef: Constructor<InvalidCredentialError>? = null

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("InvalidCredentialError").append(')') }

  public override fun fromJson(reader: JsonReader): InvalidCredentialError {
    var remainingAttempts: Int? = 0
    // All bits start set, and bit 0 stands for remainingAttempts and is cleared once it is read.
    // So {"remainingAttempts":3} leaves -2 (0xfffffffe), and {} leaves -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws instead of falling back to the default, and a repeated
          // key overwrites the earlier value.
          remainingAttempts = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("remainingAttempts",
              "remainingAttempts", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, call the constructor directly
      return InvalidCredentialError(
          remainingAttempts = remainingAttempts!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructorRef = constructorRef ?:
          InvalidCredentialError::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).apply { constructorRef = this }
      // For {} this passes (0, -1, null). The set bit 0 makes the constructor ignore the 0 and use
      // its own default.
      return localConstructorRef.newInstance(
          remainingAttempts,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: InvalidCredentialError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("remainingAttempts")
    intAdapter.toJson(writer, value_.remainingAttempts)
    writer.endObject()
  }
}
