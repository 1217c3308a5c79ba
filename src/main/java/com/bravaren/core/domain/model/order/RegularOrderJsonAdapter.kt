/*
 * Converts a RegularOrder to and from a JSON object with fourteen named fields. Each field's value
 * goes through a Moshi adapter that is fetched once from the supplied Moshi instance. toJson
 * writes every field in a fixed order. fromJson reads fields in any order into local variables,
 * rejects required fields that are null or absent, and skips unknown names. A bit mask records
 * whether the two defaulted parameters, partnerships and requirePANValidation, were present. If
 * both were, the constructor is called directly; otherwise the Kotlin default-arguments
 * constructor is looked up reflectively, cached in constructorRef, and invoked with the mask.
 */
package com.bravaren.core.domain.model.order

import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.OrderMembershipContext
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RegularOrderJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegularOrder>() {
  /**
   * The position of each name is the index that selectName returns, and the when branches in
   * fromJson match on that index, so this order must stay in step with those branches. The JSON
   * key is requirePANValidation, while the Kotlin property is requirePanValidation.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("item", "paymentSummary",
      "paymentToken", "analyticsParameters", "allowPromoCode", "partnerships",
      "supportedPaymentMethods", "expireAt", "requirePANValidation", "membershipContext",
      "insuranceQuoteToken", "insuranceType", "confirmationItems", "isLockedTravellerDetails")

  private val regularPropertyInfoAdapter: JsonAdapter<RegularPropertyInfo> =
      moshi.adapter(RegularPropertyInfo::class.java, emptySet(), "item")

  private val paymentSummaryAdapter: JsonAdapter<PaymentSummary> =
      moshi.adapter(PaymentSummary::class.java, emptySet(), "paymentSummary")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "paymentToken")

  private val nullableAnalyticsParametersAdapter: JsonAdapter<AnalyticsParameters?> =
      moshi.adapter(AnalyticsParameters::class.java, emptySet(), "analyticsParameters")

  /**
   * This single adapter serves both allowPromoCode and requirePANValidation, in both directions.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "allowPromoCode")

  private val listOfOfferPartnershipAdapter: JsonAdapter<List<Offer.OfferPartnership>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Offer.OfferPartnership::class.java),
      emptySet(), "partnerships")

  private val nullableSetOfPaymentMethodAdapter: JsonAdapter<Set<PaymentMethod>?> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, PaymentMethod::class.java),
      emptySet(), "supportedPaymentMethods")

  /**
   * This single adapter serves both expireAt and insuranceQuoteToken.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "expireAt")

  private val nullableOrderMembershipContextAdapter: JsonAdapter<OrderMembershipContext?> =
      moshi.adapter(OrderMembershipContext::class.java, emptySet(), "membershipContext")

  private val nullableInsuranceTypeAdapter: JsonAdapter<InsuranceType?> =
      moshi.adapter(InsuranceType::class.java, emptySet(), "insuranceType")

  private val nullableListOfOrderConfirmationItemAdapter:
      JsonAdapter<List<OrderConfirmationItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrderConfirmationItem::class.java),
      emptySet(), "confirmationItems")

  /**
   * The boxed Boolean type lets isLockedTravellerDetails carry a null, unlike the primitive type
   * behind booleanAdapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLockedTravellerDetails")

  @Volatile
  private var constructorRef: Constructor<RegularOrder>? = null

  /**
   * Always writes all fourteen names in the same order as options. Null properties are handed to
   * their nullable adapters rather than being left out here.
   */
  public override fun toJson(writer: JsonWriter, value: RegularOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("item")
    regularPropertyInfoAdapter.toJson(writer, value.item)
    writer.name("paymentSummary")
    paymentSummaryAdapter.toJson(writer, value.paymentSummary)
    writer.name("paymentToken")
    stringAdapter.toJson(writer, value.paymentToken)
    writer.name("analyticsParameters")
    nullableAnalyticsParametersAdapter.toJson(writer, value.analyticsParameters)
    writer.name("allowPromoCode")
    booleanAdapter.toJson(writer, value.allowPromoCode)
    writer.name("partnerships")
    listOfOfferPartnershipAdapter.toJson(writer, value.partnerships)
    writer.name("supportedPaymentMethods")
    nullableSetOfPaymentMethodAdapter.toJson(writer, value.supportedPaymentMethods)
    writer.name("expireAt")
    nullableStringAdapter.toJson(writer, value.expireAt)
    writer.name("requirePANValidation")
    booleanAdapter.toJson(writer, value.requirePanValidation)
    writer.name("membershipContext")
    nullableOrderMembershipContextAdapter.toJson(writer, value.membershipContext)
    writer.name("insuranceQuoteToken")
    nullableStringAdapter.toJson(writer, value.insuranceQuoteToken)
    writer.name("insuranceType")
    nullableInsuranceTypeAdapter.toJson(writer, value.insuranceType)
    writer.name("confirmationItems")
    nullableListOfOrderConfirmationItemAdapter.toJson(writer, value.confirmationItems)
    writer.name("isLockedTravellerDetails")
    nullableBooleanAdapter.toJson(writer, value.isLockedTravellerDetails)
    writer.endObject()
  }

  /**
   * Every local starts null except requirePanValidation, which starts false. The loop overwrites a
   * local each time its name appears, so a duplicated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): RegularOrder? {
    var item: RegularPropertyInfo? = null
    var paymentSummary: PaymentSummary? = null
    var paymentToken: String? = null
    var analyticsParameters: AnalyticsParameters? = null
    var allowPromoCode: Boolean? = null
    var partnerships: List<Offer.OfferPartnership>? = null
    var supportedPaymentMethods: Set<PaymentMethod>? = null
    var expireAt: String? = null
    var requirePanValidation: Boolean? = false
    var membershipContext: OrderMembershipContext? = null
    var insuranceQuoteToken: String? = null
    var insuranceType: InsuranceType? = null
    var confirmationItems: List<OrderConfirmationItem>? = null
    var isLockedTravellerDetails: Boolean? = null
    // All bits start set (-1). Bit 5 (0x20) is cleared when partnerships is read, and bit 8
    // (0x100) is cleared when requirePANValidation is read, matching those parameters' positions
    // in the constructor.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          item = regularPropertyInfoAdapter.fromJson(reader)
          if (item == null) {
            // A required key that is present with a null value fails here, and the error names
            // both the property and the JSON key. A required key that is absent is caught later by
            // missingProperty.
            throw Util.unexpectedNull("item", "item", reader)
          }
        }
        1 -> {
          paymentSummary = paymentSummaryAdapter.fromJson(reader)
          if (paymentSummary == null) {
            throw Util.unexpectedNull("paymentSummary", "paymentSummary", reader)
          }
        }
        2 -> {
          paymentToken = stringAdapter.fromJson(reader)
          if (paymentToken == null) {
            throw Util.unexpectedNull("paymentToken", "paymentToken", reader)
          }
        }
        3 -> {
          analyticsParameters = nullableAnalyticsParametersAdapter.fromJson(reader)
        }
        4 -> {
          allowPromoCode = booleanAdapter.fromJson(reader)
          if (allowPromoCode == null) {
            throw Util.unexpectedNull("allowPromoCode", "allowPromoCode", reader)
          }
        }
        5 -> {
          partnerships = listOfOfferPartnershipAdapter.fromJson(reader)
          if (partnerships == null) {
            throw Util.unexpectedNull("partnerships", "partnerships", reader)
          }
          // 0xffffffdf equals ~0x20, so this clears only bit 5, marking partnerships as supplied.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          supportedPaymentMethods = nullableSetOfPaymentMethodAdapter.fromJson(reader)
        }
        7 -> {
          expireAt = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
          requirePanValidation = booleanAdapter.fromJson(reader)
          if (requirePanValidation == null) {
            throw Util.unexpectedNull("requirePanValidation", "requirePANValidation", reader)
          }
          // 0xfffffeff equals ~0x100, so this clears only bit 8, marking requirePANValidation as
          // supplied.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          membershipContext = nullableOrderMembershipContextAdapter.fromJson(reader)
        }
        10 -> {
          insuranceQuoteToken = nullableStringAdapter.fromJson(reader)
        }
        11 -> {
          insuranceType = nullableInsuranceTypeAdapter.fromJson(reader)
        }
        12 -> {
          confirmationItems = nullableListOfOrderConfirmationItemAdapter.fromJson(reader)
        }
        13 -> {
          isLockedTravellerDetails = nullableBooleanAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Worked case: with both keys present, -1 and ~0x20 and ~0x100 give 0xfffffedf, so the direct
    // call is taken. If only requirePANValidation is present, mask0 is 0xfffffeff and bit 5 stays
    // set, so the reflective path lets the constructor default fill partnerships.
    if (mask0 == 0xfffffedf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RegularOrder(
          item = item ?: throw Util.missingProperty("item", "item", reader),
          paymentSummary = paymentSummary ?: throw Util.missingProperty("paymentSummary",
              "paymentSummary", reader),
          paymentToken = paymentToken ?: throw Util.missingProperty("paymentToken",
              "paymentToken", reader),
          analyticsParameters = analyticsParameters as AnalyticsParameters,
          allowPromoCode = allowPromoCode ?: throw Util.missingProperty("allowPromoCode",
              "allowPromoCode", reader),
          partnerships = partnerships as List<Offer.OfferPartnership>,
          supportedPaymentMethods = supportedPaymentMethods,
          expireAt = expireAt,
          requirePanValidation = requirePanValidation as Boolean,
          membershipContext = membershipContext,
          insuranceQuoteToken = insuranceQuoteToken,
          insuranceType = insuranceType,
          confirmationItems = confirmationItems,
          isLockedTravellerDetails = isLockedTravellerDetails
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes defaulted parameters)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<RegularOrder> = this.constructorRef ?:
          RegularOrder::class.java.getDeclaredConstructor(RegularPropertyInfo::class.java,
          PaymentSummary::class.java, String::class.java, AnalyticsParameters::class.java,
          Boolean::class.javaPrimitiveType, List::class.java, Set::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, OrderMembershipContext::class.java, String::class.java,
          InsuranceType::class.java, List::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The last two arguments are the mask and null for the marker parameter. Each bit still set
      // in the mask tells the constructor to replace that parameter with its default, so a false
      // requirePanValidation or a null partnerships passed here is ignored when its key was
      // absent. Required fields still throw missingProperty when absent.
      return localConstructor.newInstance(
          item ?: throw Util.missingProperty("item", "item", reader),
          paymentSummary ?: throw Util.missingProperty("paymentSummary", "paymentSummary", reader),
          paymentToken ?: throw Util.missingProperty("paymentToken", "paymentToken", reader),
          analyticsParameters,
          allowPromoCode ?: throw Util.missingProperty("allowPromoCode", "allowPromoCode", reader),
          partnerships,
          supportedPaymentMethods,
          expireAt,
          requirePanValidation,
          membershipContext,
          insuranceQuoteToken,
          insuranceType,
          confirmationItems,
          isLockedTravellerDetails,
          mask0,
          null
      )
    }
  }

  /**
   * A capacity of 34 matches the exact output: "GeneratedJsonAdapter(" has 21 characters,
   * "RegularOrder" has 12, and ")" has 1.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("RegularOrder").append(')') }
}
