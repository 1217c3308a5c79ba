/*
 * Converts InsuranceQuoteRequest to and from JSON objects with Moshi. fromJson reads keys in any
 * order through the options table and requires only insuranceQuoteToken and isTravellingToUSA. The
 * seniors count and both cover dates accept JSON null and stay null when absent. toJson writes all
 * five keys in table order.
 */
package com.bravaren.core.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class InsuranceQuoteRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<InsuranceQuoteRequest>() {
  /**
   * Indexes 0 to 4 must line up with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("insuranceQuoteToken",
      "isTravellingToUSA", "numberOfSeniors", "coverDateStart", "coverDateEnd")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "insuranceQuoteToken")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isTravellingToUSA")

  /**
   * javaObjectType asks for the boxed Integer adapter, which yields null for a JSON null instead
   * of failing as the primitive int adapter would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "numberOfSeniors")

  /**
   * Same String type as stringAdapter but read without a null check, so both cover dates may be
   * null; their text is passed through unparsed.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "coverDateStart")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("InsuranceQuoteRequest").append(')') }

  /**
   * Unknown keys are skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): InsuranceQuoteRequest {
    var insuranceQuoteToken: String? = null
    var isTravellingToUSA: Boolean? = null
    var numberOfSeniors: Int? = null
    var coverDateStart: String? = null
    var coverDateEnd: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          insuranceQuoteToken = stringAdapter.fromJson(reader)
          if (insuranceQuoteToken == null) {
              throw Util.unexpectedNull("insuranceQuoteToken",
                  "insuranceQuoteToken", reader) }
        }
        1 -> {
          isTravellingToUSA = booleanAdapter.fromJson(reader)
          if (isTravellingToUSA == null) {
              throw Util.unexpectedNull("isTravellingToUSA",
                  "isTravellingToUSA", reader) }
        }
        2 -> {
          numberOfSeniors = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
          coverDateStart = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          coverDateEnd = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the two required fields can throw here; e.g.
    // {"insuranceQuoteToken":"t","isTravellingToUSA":false} yields a request with three null
    // fields.
    return InsuranceQuoteRequest(
        insuranceQuoteToken = insuranceQuoteToken ?: throw
            Util.missingProperty("insuranceQuoteToken", "insuranceQuoteToken", reader),
        isTravellingToUSA = isTravellingToUSA ?: throw
            Util.missingProperty("isTravellingToUSA", "isTravellingToUSA", reader),
        numberOfSeniors = numberOfSeniors,
        coverDateStart = coverDateStart,
        coverDateEnd = coverDateEnd
    )
  }

  override fun toJson(writer: JsonWriter, value_: InsuranceQuoteRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("insuranceQuoteToken")
    stringAdapter.toJson(writer, value_.insuranceQuoteToken)
    writer.name("isTravellingToUSA")
    booleanAdapter.toJson(writer, value_.isTravellingToUSA)
    writer.name("numberOfSeniors")
    // For a null value, the writer's serializeNulls setting decides whether the key is written as
    // null or dropped.
    nullableIntAdapter.toJson(writer, value_.numberOfSeniors)
    writer.name("coverDateStart")
    nullableStringAdapter.toJson(writer, value_.coverDateStart)
    writer.name("coverDateEnd")
    nullableStringAdapter.toJson(writer, value_.coverDateEnd)
    writer.endObject()
  }
}
