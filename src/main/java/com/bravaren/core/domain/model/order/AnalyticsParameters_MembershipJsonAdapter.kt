/*
 * Reads and writes AnalyticsParameters.Membership as a JSON object with four optional keys,
 * through one shared String adapter and one Int adapter. Unlike the parent adapter it keeps no
 * mask or cached constructor: any missing or null key simply becomes null in a direct constructor
 * call.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AnalyticsParameters_MembershipJsonAdapter(moshi: Moshi) :
    JsonAdapter<AnalyticsParameters.Membership>() {
  /**
   * Index order must match the numbered branches in fromJson; unlisted names give -1.
   */
  private val options =
      JsonReader.Options.of("userMemberStatus", "subscriptionOfferId", "benefitType", "total")

  /**
   * One instance serves all three String fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "userMemberStatus")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

  /**
   * 52 is the exact length of GeneratedJsonAdapter(AnalyticsParameters.Membership): 21 + 30 + 1.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AnalyticsParameters.Membership").append(')')
  }

  /**
   * Always returns a non-null value; unknown keys are skipped, and a repeated key keeps its last
   * value.
   */
  override fun fromJson(reader: JsonReader): AnalyticsParameters.Membership {
    reader.beginObject()
    var userMemberStatus: String? = null
    var subscriptionOfferId: String? = null
    var benefitType: String? = null
    var total: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userMemberStatus = nullableStringAdapter.fromJson(reader)
        1 -> subscriptionOfferId = nullableStringAdapter.fromJson(reader)
        2 -> benefitType = nullableStringAdapter.fromJson(reader)
        3 -> total = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AnalyticsParameters.Membership(
        userMemberStatus = userMemberStatus,
        subscriptionOfferId = subscriptionOfferId,
        benefitType = benefitType,
        total = total,
    )
  }

  /**
   * Writes all four keys in options order so the output reads back into the same fields.
   */
  override fun toJson(writer: JsonWriter, value_: AnalyticsParameters.Membership?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userMemberStatus")
    nullableStringAdapter.toJson(writer, value_.userMemberStatus)
    writer.name("subscriptionOfferId")
    nullableStringAdapter.toJson(writer, value_.subscriptionOfferId)
    writer.name("benefitType")
    nullableStringAdapter.toJson(writer, value_.benefitType)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
