/*
 * Converts AdditionalPaymentInfo to and from a JSON object with Moshi. fromJson records in a bit
 * mask which of the seven properties it has seen. If all seven arrived, it calls the primary
 * constructor; otherwise it reflectively calls the Kotlin defaults constructor, which it looks up
 * once and caches. toJson writes all seven names in a fixed order. No property is required, so an
 * absent or null value never throws.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AdditionalPaymentInfoJsonAdapter(moshi: Moshi) :
  JsonAdapter<AdditionalPaymentInfo>() {
  /**
   * Positions 0 to 6 select the when branches in fromJson and the mask bit each branch clears, bit
   * n for position n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("depositPaymentType",
      "isDepositPayment", "firstName", "lastName", "membershipId", "pointsBurned",
      "catalogueReference")

  private val nullableDepositPaymentTypeAdapter: JsonAdapter<DepositPaymentType?> =
      moshi.adapter(DepositPaymentType::class.java, emptySet(), "depositPaymentType")

  /**
   * Uses the boxed Boolean class to match the nullable property; the Int delegate for pointsBurned
   * is boxed in the same way.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isDepositPayment")

  /**
   * One nullable String delegate serves firstName, lastName, membershipId and catalogueReference.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pointsBurned")

  @Volatile
  private var constructorRef: Constructor<AdditionalPaymentInfo>? = null

  override fun toString(): String = "GeneratedJsonAdapter(AdditionalPaymentInfo)"

  override fun fromJson(reader: JsonReader): AdditionalPaymentInfo {
    var depositPaymentType: DepositPaymentType? = null
    var isDepositPayment: Boolean? = null
    var firstName: String? = null
    var lastName: String? = null
    var membershipId: String? = null
    var pointsBurned: Int? = null
    var catalogueReference: String? = null
    // A cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          depositPaymentType = nullableDepositPaymentTypeAdapter.fromJson(reader)
          // The bit is cleared even when the value read is null, so the mask tracks presence, not
          // nullness; branches 1 to 6 clear bits 1 to 6 the same way.
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          isDepositPayment = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          membershipId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          pointsBurned = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          catalogueReference = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing all seven low bits of -1 leaves 0xFFFFFF80, which is -128. If, say,
    // catalogueReference were absent, bit 6 stays set and mask0 is -64, which takes the path
    // below.
    if (mask0 == -128) {
      // Every property was present, so the primary constructor is enough.
      return AdditionalPaymentInfo(
          depositPaymentType = depositPaymentType,
          isDepositPayment = isDepositPayment,
          firstName = firstName,
          lastName = lastName,
          membershipId = membershipId,
          pointsBurned = pointsBurned,
          catalogueReference = catalogueReference
      )
    }
    // Otherwise go through the synthetic defaults constructor so missing properties get defaults.
    val localConstructor: Constructor<AdditionalPaymentInfo> = this.constructorRef ?:
        AdditionalPaymentInfo::class.java.getDeclaredConstructor(DepositPaymentType::class.java,
        Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Set bits in mask0 tell the defaults constructor which arguments to replace with their
    // declared defaults, here all null, so a missing property ends up null just as an explicit
    // null would. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        depositPaymentType,
        isDepositPayment,
        firstName,
        lastName,
        membershipId,
        pointsBurned,
        catalogueReference,
        mask0,
        null
    )
  }

  /**
   * Writes all seven names in a fixed order and hands null values to the delegates instead of
   * skipping the name here.
   */
  override fun toJson(writer: JsonWriter, value_: AdditionalPaymentInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("depositPaymentType")
    nullableDepositPaymentTypeAdapter.toJson(writer, value_.depositPaymentType)
    writer.name("isDepositPayment")
    nullableBooleanAdapter.toJson(writer, value_.isDepositPayment)
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("membershipId")
    nullableStringAdapter.toJson(writer, value_.membershipId)
    writer.name("pointsBurned")
    nullableIntAdapter.toJson(writer, value_.pointsBurned)
    writer.name("catalogueReference")
    nullableStringAdapter.toJson(writer, value_.catalogueReference)
    writer.endObject()
  }
}
