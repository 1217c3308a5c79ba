/*
 * Converts InvalidPanError to and from a JSON object with message, allowRetry and failureReason.
 * message and allowRetry are required. failureReason may be absent or null, and then the class
 * default applies. fromJson tracks in mask0 whether failureReason was set and picks either the
 * direct constructor or a cached, reflectively found defaults constructor. toJson always writes
 * all three names.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InvalidPanErrorJsonAdapter(moshi: Moshi) : JsonAdapter<InvalidPanError>() {
  /**
   * The order here fixes the indices that selectName returns: 0 for message, 1 for allowRetry, 2
   * for failureReason.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "allowRetry",
      "failureReason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "allowRetry")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "failureReason")

  @Volatile
  private var constructorRef: Constructor<InvalidPanError>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("InvalidPanError").append(')') }

  public override fun fromJson(reader: JsonReader): InvalidPanError {
    var message: String? = null
    var allowRetry: Boolean? = null
    var failureReason: String? = null
    // Bit 2 matches failureReason, the third constructor parameter, and clearing it with
    // 0xfffffffb marks the value as supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for message or allowRetry throws at once, while a missing key fails
        // only after the loop, through missingProperty.
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
            reader)
        1 -> allowRetry = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("allowRetry",
            "allowRetry", reader)
        2 -> {
          // A JSON null counts as absent, so the constructor's default applies.
          failureReason = nullableStringAdapter.fromJson(reader) ?: continue
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The direct constructor is used only when a non-null failureReason appeared in the JSON.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, call the constructor directly
      return InvalidPanError(
          message = message ?: throw Util.missingProperty("message", "message", reader),
          allowRetry = allowRetry ?: throw Util.missingProperty("allowRetry", "allowRetry", reader),
          failureReason = failureReason as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructorRef = constructorRef ?:
          InvalidPanError::class.java.getDeclaredConstructor(
          String::class.java,
          Boolean::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).apply { constructorRef = this }
      // Arguments must follow the parameter list looked up above. For
      // {"message":"x","allowRetry":true} mask0 is still -1, so failureReason goes in as null with
      // bit 2 set, and the constructor substitutes "PAN API Failed".
      return localConstructorRef.newInstance(
          message ?: throw Util.missingProperty("message", "message", reader),
          allowRetry ?: throw Util.missingProperty("allowRetry", "allowRetry", reader),
          failureReason,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: InvalidPanError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("allowRetry")
    booleanAdapter.toJson(writer, value_.allowRetry)
    // failureReason is written even though fromJson treats it as optional, so reading the output
    // back in keeps whatever value the object holds.
    writer.name("failureReason")
    nullableStringAdapter.toJson(writer, value_.failureReason)
    writer.endObject()
  }
}
