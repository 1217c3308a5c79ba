/*
 * Converts ServiceFee to and from a JSON object with the keys serviceFeeAmount and
 * serviceFeePaidUpfront. fromJson accepts the keys in any order. It matches each key against
 * options by index, hands the value to the double or boolean adapter taken from the Moshi instance
 * at construction, and skips unknown keys. Both keys must be present with non-null values or
 * reading throws. toJson writes both keys in a fixed order and refuses a null ServiceFee.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ServiceFeeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ServiceFee>() {
  /**
   * The positions here are the branch numbers in fromJson: 0 selects the amount and 1 selects the
   * upfront flag, so reordering this list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("serviceFeeAmount",
      "serviceFeePaidUpfront")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "serviceFeeAmount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "serviceFeePaidUpfront")

  /**
   * The capacity 32 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 10 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ServiceFee").append(')') }

  override fun fromJson(reader: JsonReader): ServiceFee {
    var serviceFeeAmount: Double? = null
    var serviceFeePaidUpfront: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> serviceFeeAmount = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serviceFeeAmount", "serviceFeeAmount", reader)
        1 -> serviceFeePaidUpfront = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("serviceFeePaidUpfront", "serviceFeePaidUpfront", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so missingProperty throws here. An explicit
    // JSON null has already thrown through unexpectedNull inside the loop.
    return ServiceFee(
        serviceFeeAmount = serviceFeeAmount ?:
            throw Util.missingProperty("serviceFeeAmount", "serviceFeeAmount", reader),
        serviceFeePaidUpfront = serviceFeePaidUpfront ?:
            throw Util.missingProperty("serviceFeePaidUpfront", "serviceFeePaidUpfront", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ServiceFee?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serviceFeeAmount")
    doubleAdapter.toJson(writer, value_.serviceFeeAmount)
    writer.name("serviceFeePaidUpfront")
    booleanAdapter.toJson(writer, value_.serviceFeePaidUpfront)
    writer.endObject()
  }
}
