/*
 * Converts DepositDetails to and from JSON objects for Moshi. fromJson gathers each recognized
 * field into a nullable local and builds the object only after the closing brace; depositRate,
 * serviceFee and depositType must be present and non-null, while the other eight may be missing or
 * null. toJson writes the eleven names in the same order as options. Per-type adapters are fetched
 * once from the Moshi instance at construction and shared among fields of the same type.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

public class DepositDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DepositDetails>() {
  /**
   * The position of each name is the index selectName returns, so the numbered branches in
   * fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("depositRate", "serviceFee",
      "depositType", "emailNotificationDaysBefore", "emailNotificationDaysBeforeRange",
      "balanceChargeDaysBefore", "balancePaymentDate", "formattedDate", "initialPayment",
      "secondPayment", "callToActionText")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "depositRate")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "serviceFee")

  private val depositOfferTypeAdapter: JsonAdapter<DepositDetails.DepositOfferType> =
      moshi.adapter(DepositDetails.DepositOfferType::class.java, emptySet(), "depositType")

  /**
   * javaObjectType requests the boxed Integer so null can be carried, and both
   * emailNotificationDaysBefore and balanceChargeDaysBefore share this adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "emailNotificationDaysBefore")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "emailNotificationDaysBeforeRange")

  /**
   * Date conversion depends on the Date adapter the Moshi instance was built with, since this
   * class fixes no date format.
   */
  private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
      "balancePaymentDate")

  /**
   * The boxed Double type lets initialPayment and secondPayment, which share this adapter, hold
   * null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "initialPayment")

  public override fun toString(): String = "GeneratedJsonAdapter(DepositDetails)"

  public override fun fromJson(reader: JsonReader): DepositDetails {
    // All locals start null, so after the loop a null optional field means the name was either
    // absent or present with a JSON null.
    var depositRate: Int? = null
    var serviceFee: Double? = null
    var depositType: DepositDetails.DepositOfferType? = null
    var emailNotificationDaysBefore: Int? = null
    var emailNotificationDaysBeforeRange: String? = null
    var balanceChargeDaysBefore: Int? = null
    var balancePaymentDate: Date? = null
    var formattedDate: String? = null
    var initialPayment: Double? = null
    var secondPayment: Double? = null
    var callToActionText: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown names are skipped with their values, and a repeated known name overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A required field throws as soon as an explicit null is read, for example depositRate:
        // null fails here rather than at construction.
        0 -> depositRate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depositRate",
            "depositRate", reader)
        1 -> serviceFee = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceFee",
            "serviceFee", reader)
        2 -> depositType = depositOfferTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("depositType", "depositType", reader)
        // Optional fields keep whatever the adapter returns, so a JSON null and a missing name
        // give the same result.
        3 -> emailNotificationDaysBefore = nullableIntAdapter.fromJson(reader)
        4 -> emailNotificationDaysBeforeRange = nullableStringAdapter.fromJson(reader)
        5 -> balanceChargeDaysBefore = nullableIntAdapter.fromJson(reader)
        6 -> balancePaymentDate = nullableDateAdapter.fromJson(reader)
        7 -> formattedDate = nullableStringAdapter.fromJson(reader)
        8 -> initialPayment = nullableDoubleAdapter.fromJson(reader)
        9 -> secondPayment = nullableDoubleAdapter.fromJson(reader)
        10 -> callToActionText = nullableStringAdapter.fromJson(reader)
        else -> {
        }
      }
    }
    reader.endObject()
    // A required name that never appeared is reported here with a missing-property error, after
    // the whole object has been consumed.
    return DepositDetails(
        depositRate = depositRate ?: throw Util.missingProperty("depositRate", "depositRate",
            reader),
        serviceFee = serviceFee ?: throw Util.missingProperty("serviceFee", "serviceFee", reader),
        depositType = depositType ?: throw Util.missingProperty("depositType", "depositType",
            reader),
        emailNotificationDaysBefore = emailNotificationDaysBefore,
        emailNotificationDaysBeforeRange = emailNotificationDaysBeforeRange,
        balanceChargeDaysBefore = balanceChargeDaysBefore,
        balancePaymentDate = balancePaymentDate,
        formattedDate = formattedDate,
        initialPayment = initialPayment,
        secondPayment = secondPayment,
        callToActionText = callToActionText
    )
  }

  public override fun toJson(writer: JsonWriter, value_: DepositDetails?) {
    // Only non-null values are accepted, and callers needing null output must wrap the adapter
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Whether a null optional value still emits its name depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("depositRate")
    intAdapter.toJson(writer, value_.depositRate)
    writer.name("serviceFee")
    doubleAdapter.toJson(writer, value_.serviceFee)
    writer.name("depositType")
    depositOfferTypeAdapter.toJson(writer, value_.depositType)
    writer.name("emailNotificationDaysBefore")
    nullableIntAdapter.toJson(writer, value_.emailNotificationDaysBefore)
    writer.name("emailNotificationDaysBeforeRange")
    nullableStringAdapter.toJson(writer, value_.emailNotificationDaysBeforeRange)
    writer.name("balanceChargeDaysBefore")
    nullableIntAdapter.toJson(writer, value_.balanceChargeDaysBefore)
    writer.name("balancePaymentDate")
    nullableDateAdapter.toJson(writer, value_.balancePaymentDate)
    writer.name("formattedDate")
    nullableStringAdapter.toJson(writer, value_.formattedDate)
    writer.name("initialPayment")
    nullableDoubleAdapter.toJson(writer, value_.initialPayment)
    writer.name("secondPayment")
    nullableDoubleAdapter.toJson(writer, value_.secondPayment)
    writer.name("callToActionText")
    nullableStringAdapter.toJson(writer, value_.callToActionText)
    writer.endObject()
  }
}
