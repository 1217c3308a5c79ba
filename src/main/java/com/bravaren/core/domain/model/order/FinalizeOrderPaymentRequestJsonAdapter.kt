/*
 * Converts FinalizeOrderPaymentRequest to and from JSON objects with Moshi. Each property goes
 * through a child adapter that is fetched once from the Moshi instance when this adapter is
 * constructed. Reading walks the object key by key, matches each name against a fixed option table
 * and keeps each value in a local. The request is built only after the object closes, so required
 * properties can be checked. Writing emits every property name in one fixed order. Seven
 * properties are required and non-null; the other eight accept either absence or JSON null.
 */
package com.bravaren.core.domain.model.order

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every field is set in the constructor and no state is kept between calls, so one instance can
 * serve repeated reads and writes.
 */
public class FinalizeOrderPaymentRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FinalizeOrderPaymentRequest>() {
  /**
   * The position of each name in this list is the index that selectName returns, so the when
   * branches in fromJson depend on this exact order; inserting a name in the middle would shift
   * every later branch onto the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "primaryGuest",
      "payments", "guests", "bedGroupId", "recipientDetails", "specialRequests", "partnership",
      "isDepositOrder", "serviceFee", "insurance", "refundProtect", "merchantFees",
      "previousAttemptFailed", "confirmationItemValues")

  /**
   * This adapter is shared by token and bedGroupId; the trailing name only labels the lookup and
   * does not tie the adapter to one property.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  private val primaryGuestAdapter: JsonAdapter<PrimaryGuest> =
      moshi.adapter(PrimaryGuest::class.java, emptySet(), "primaryGuest")

  private val listOfPaymentAdapter: JsonAdapter<List<Payment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Payment::class.java), emptySet(),
      "payments")

  private val listOfSecondaryGuestAdapter: JsonAdapter<List<SecondaryGuest>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SecondaryGuest::class.java),
      emptySet(), "guests")

  private val nullableOrderRecipientDetailsAdapter: JsonAdapter<OrderRecipientDetails?> =
      moshi.adapter(OrderRecipientDetails::class.java, emptySet(), "recipientDetails")

  private val listOfSpecialRequestAdapter: JsonAdapter<List<SpecialRequest>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SpecialRequest::class.java),
      emptySet(), "specialRequests")

  private val nullableOrderPartnershipAdapter: JsonAdapter<OrderPartnership?> =
      moshi.adapter(OrderPartnership::class.java, emptySet(), "partnership")

  /**
   * The boxed Boolean lookup lets a JSON null become a null isDepositOrder, unlike booleanAdapter
   * below, which looks up the primitive type for the required previousAttemptFailed.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isDepositOrder")

  private val nullableServiceFeeAdapter: JsonAdapter<ServiceFee?> =
      moshi.adapter(ServiceFee::class.java, emptySet(), "serviceFee")

  private val nullableOrderInsuranceAdapter: JsonAdapter<OrderInsurance?> =
      moshi.adapter(OrderInsurance::class.java, emptySet(), "insurance")

  private val nullableOrderRefundProtectAdapter: JsonAdapter<OrderRefundProtect?> =
      moshi.adapter(OrderRefundProtect::class.java, emptySet(), "refundProtect")

  private val nullableMerchantFeesAdapter: JsonAdapter<MerchantFees?> =
      moshi.adapter(MerchantFees::class.java, emptySet(), "merchantFees")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "previousAttemptFailed")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "confirmationItemValues")

  /**
   * The initial capacity of 49 equals the length of the finished text.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("FinalizeOrderPaymentRequest").append(')') }

  public override fun fromJson(reader: JsonReader): FinalizeOrderPaymentRequest {
    // Every local starts as null, which also marks a key that was never seen; a key repeated in
    // the input simply overwrites the earlier value.
    var token: String? = null
    var primaryGuest: PrimaryGuest? = null
    var payments: List<Payment>? = null
    var guests: List<SecondaryGuest>? = null
    var bedGroupId: String? = null
    var recipientDetails: OrderRecipientDetails? = null
    var specialRequests: List<SpecialRequest>? = null
    var partnership: OrderPartnership? = null
    var isDepositOrder: Boolean? = null
    var serviceFee: ServiceFee? = null
    var insurance: OrderInsurance? = null
    var refundProtect: OrderRefundProtect? = null
    var merchantFees: MerchantFees? = null
    var previousAttemptFailed: Boolean? = null
    var confirmationItemValues: List<String>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the option index of a known name and consumes that name; for any other
      // name it returns -1 and leaves the name unread.
      when (reader.selectName(options)) {
        // A required field rejects an explicit JSON null at once, with the property named in the
        // error; an absent key is caught separately after the loop.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> primaryGuest = primaryGuestAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "primaryGuest", "primaryGuest", reader)
        2 -> payments = listOfPaymentAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "payments", "payments", reader)
        3 -> guests = listOfSecondaryGuestAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "guests", "guests", reader)
        4 -> bedGroupId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bedGroupId",
            "bedGroupId", reader)
        // A nullable field stores whatever the child adapter returns, so {"recipientDetails":
        // null} and a missing key both end as null.
        5 -> recipientDetails = nullableOrderRecipientDetailsAdapter.fromJson(reader)
        6 -> specialRequests = listOfSpecialRequestAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("specialRequests", "specialRequests", reader)
        7 -> partnership = nullableOrderPartnershipAdapter.fromJson(reader)
        8 -> isDepositOrder = nullableBooleanAdapter.fromJson(reader)
        9 -> serviceFee = nullableServiceFeeAdapter.fromJson(reader)
        10 -> insurance = nullableOrderInsuranceAdapter.fromJson(reader)
        11 -> refundProtect = nullableOrderRefundProtectAdapter.fromJson(reader)
        12 -> merchantFees = nullableMerchantFeesAdapter.fromJson(reader)
        13 -> previousAttemptFailed = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("previousAttemptFailed", "previousAttemptFailed", reader)
        14 -> confirmationItemValues = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName is needed because an unmatched name is still pending; skipValue then discards
          // the whole value, nested objects included, so extra keys do not break parsing.
          reader.skipValue()
        }
      }
    }
    // Because the object is closed before the request is built, a missing required property is
    // reported only after the whole object has been consumed.
    reader.endObject()
    // Any required local that is still null here was never present in the input; for example,
    // input holding every key except guests throws missingProperty for guests, while the eight
    // optional fields may stay null.
    return FinalizeOrderPaymentRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        primaryGuest = primaryGuest ?: throw Util.missingProperty("primaryGuest", "primaryGuest",
            reader),
        payments = payments ?: throw Util.missingProperty("payments", "payments", reader),
        guests = guests ?: throw Util.missingProperty("guests", "guests", reader),
        bedGroupId = bedGroupId ?: throw Util.missingProperty("bedGroupId", "bedGroupId", reader),
        recipientDetails = recipientDetails,
        specialRequests = specialRequests ?: throw Util.missingProperty("specialRequests",
            "specialRequests", reader),
        partnership = partnership,
        isDepositOrder = isDepositOrder,
        serviceFee = serviceFee,
        insurance = insurance,
        refundProtect = refundProtect,
        merchantFees = merchantFees,
        previousAttemptFailed = previousAttemptFailed ?:
            throw Util.missingProperty("previousAttemptFailed", "previousAttemptFailed", reader),
        confirmationItemValues = confirmationItemValues
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FinalizeOrderPaymentRequest?) {
    // The check runs before anything is written, so a null value leaves the writer untouched.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fifteen names are written in the option-table order, even when a value is null; whether
    // such a null pair appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("primaryGuest")
    primaryGuestAdapter.toJson(writer, value_.primaryGuest)
    writer.name("payments")
    listOfPaymentAdapter.toJson(writer, value_.payments)
    writer.name("guests")
    listOfSecondaryGuestAdapter.toJson(writer, value_.guests)
    writer.name("bedGroupId")
    stringAdapter.toJson(writer, value_.bedGroupId)
    writer.name("recipientDetails")
    nullableOrderRecipientDetailsAdapter.toJson(writer, value_.recipientDetails)
    writer.name("specialRequests")
    listOfSpecialRequestAdapter.toJson(writer, value_.specialRequests)
    writer.name("partnership")
    nullableOrderPartnershipAdapter.toJson(writer, value_.partnership)
    writer.name("isDepositOrder")
    nullableBooleanAdapter.toJson(writer, value_.isDepositOrder)
    writer.name("serviceFee")
    nullableServiceFeeAdapter.toJson(writer, value_.serviceFee)
    writer.name("insurance")
    nullableOrderInsuranceAdapter.toJson(writer, value_.insurance)
    writer.name("refundProtect")
    nullableOrderRefundProtectAdapter.toJson(writer, value_.refundProtect)
    writer.name("merchantFees")
    nullableMerchantFeesAdapter.toJson(writer, value_.merchantFees)
    writer.name("previousAttemptFailed")
    // previousAttemptFailed is always written as a literal true or false, since the property
    // cannot be null.
    booleanAdapter.toJson(writer, value_.previousAttemptFailed)
    writer.name("confirmationItemValues")
    nullableListOfStringAdapter.toJson(writer, value_.confirmationItemValues)
    writer.endObject()
  }
}
