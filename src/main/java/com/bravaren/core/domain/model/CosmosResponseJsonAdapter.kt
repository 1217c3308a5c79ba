/*
 * Converts CosmosResponse<T> to and from JSON with Moshi, using one adapter per field, all built
 * in the constructor from the single type argument for T. fromJson reads names in any order and
 * records in a bitmask which defaulted fields were seen. It then calls the plain constructor or a
 * cached reflective constructor that fills in defaults. toJson writes the four fields in a fixed
 * order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class CosmosResponseJsonAdapter<T : Any>(
    moshi: Moshi,
    types: Array<Type>,
) : JsonAdapter<CosmosResponse<T>>() {

  init {
    // Moshi passes the resolved type arguments of CosmosResponse<T>; exactly one is needed because
    // types[0] decides how result is parsed.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * The order of the names fixes the indices that selectName returns: 0 result, 1 status, 2
   * message, 3 pagination.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("result", "status", "message", "pagination")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0],
      emptySet(), "result")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "status")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  private val nullablePaginationAdapter: JsonAdapter<Pagination?> =
      moshi.adapter(Pagination::class.java, emptySet(), "pagination")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CosmosResponse").append(')') }

  @Volatile
  private var constructorRef: Constructor<CosmosResponse<T>>? = null

  override fun fromJson(reader: JsonReader): CosmosResponse<T> {
    var result: T? = null
    var status: Int = 0
    var message: String? = null
    var pagination: Pagination? = null
    // All bits start set, and each field that is read clears its own bit, so a bit still set marks
    // a field absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          result = nullableTNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // status is a non-null Int, so a JSON null here throws a JsonDataException that names
          // the field.
          status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
              "status", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          pagination = nullablePaginationAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with all four names present, bits 0 to 3 are cleared, giving 0xfffffff0; with
    // status missing, bit 1 stays set, giving 0xfffffff2, and the else branch runs.
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      CosmosResponse<T>(
          result = result,
          status = status,
          message = message,
          pagination = pagination
      )
    } else {
      // T is erased at runtime, so result's parameter is looked up as Object and the cast restores
      // the generic type.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CosmosResponse<T>> = this.constructorRef ?:
          (CosmosResponse::class.java.getDeclaredConstructor(Object::class.java,
          Int::class.javaPrimitiveType, String::class.java, Pagination::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              as Constructor<CosmosResponse<T>>).also{
              this.constructorRef = it }
      // For each set bit in mask0, Kotlin's defaults constructor uses the declared default, such
      // as status 0 or message ""; the trailing null fills the marker parameter.
      localConstructor.newInstance(
          result,
          status,
          message,
          pagination,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CosmosResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    nullableTNullableAnyAdapter.toJson(writer, value_.result)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("pagination")
    nullablePaginationAdapter.toJson(writer, value_.pagination)
    writer.endObject()
  }
}
