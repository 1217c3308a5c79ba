/*
 * Converts PaymentConfig to and from a JSON object, handing each field to an adapter fetched once
 * from the Moshi instance. fromJson walks the object key by key and matches names against a fixed
 * option table. It keeps the latest value for each field in a local variable and builds the
 * PaymentConfig only after the object closes, so missing required fields are caught in one place.
 * toJson writes all seven fields in a fixed order under their JSON names.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.order.PaymentMethodCondition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PaymentConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentConfig>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson; the keys stripe, braintree and velocity fill properties with different
   * names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("savedCards", "stripe",
      "credits", "paymentMethodConditions", "braintree", "velocity", "merchantFees")

  /**
   * Types.newParameterizedType keeps StripeCard as the element type so Moshi can choose an element
   * adapter; the last argument only labels errors.
   */
  private val listOfStripeCardAdapter: JsonAdapter<List<StripeCard>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StripeCard::class.java),
      emptySet(), "savedCards")

  private val stripeInfoAdapter: JsonAdapter<StripeInfo> =
      moshi.adapter(StripeInfo::class.java, emptySet(), "stripeInfo")

  private val creditsAdapter: JsonAdapter<Credits> = moshi.adapter(Credits::class.java,
      emptySet(), "credits")

  private val setOfPaymentMethodConditionAdapter: JsonAdapter<Set<PaymentMethodCondition>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, PaymentMethodCondition::class.java),
      emptySet(), "paymentMethodConditions")

  private val braintreeInfoAdapter: JsonAdapter<BraintreeInfo> =
      moshi.adapter(BraintreeInfo::class.java, emptySet(), "brainTreeInfo")

  private val nullableVelocityConfigAdapter: JsonAdapter<VelocityConfig?> =
      moshi.adapter(VelocityConfig::class.java, emptySet(), "velocityConfig")

  private val nullableMerchantFeesAdapter: JsonAdapter<MerchantFees?> =
      moshi.adapter(MerchantFees::class.java, emptySet(), "merchantFees")

  /**
   * Capacity 35 is the exact length: 21 characters for the prefix, 13 for PaymentConfig and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PaymentConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): PaymentConfig {
    // Every field starts as null, so after the loop fromJson can tell which required keys never
    // appeared.
    var savedCards: List<StripeCard>? = null
    var stripeInfo: StripeInfo? = null
    var credits: Credits? = null
    var paymentMethodConditions: Set<PaymentMethodCondition>? = null
    var brainTreeInfo: BraintreeInfo? = null
    var velocityConfig: VelocityConfig? = null
    var merchantFees: MerchantFees? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the option index of a known key, or -1 for any other key; a key seen
      // twice overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once with a JsonDataException that
        // names both the property and the JSON key.
        0 -> savedCards = listOfStripeCardAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("savedCards", "savedCards", reader)
        1 -> stripeInfo = stripeInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stripeInfo",
            "stripe", reader)
        2 -> credits = creditsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("credits",
            "credits", reader)
        3 -> paymentMethodConditions = setOfPaymentMethodConditionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paymentMethodConditions",
            "paymentMethodConditions", reader)
        4 -> brainTreeInfo = braintreeInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("brainTreeInfo", "braintree", reader)
        // Optional fields take the adapter's result as it is, so a JSON null and an absent key
        // both end up as null.
        5 -> velocityConfig = nullableVelocityConfigAdapter.fromJson(reader)
        6 -> merchantFees = nullableMerchantFeesAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be skipped as well, so the reader stops at the next key; otherwise
          // the loop would try to read the unknown value as a name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Required fields absent from the object throw missingProperty here, checked in parameter
    // order; for example, JSON with no braintree key fails on brainTreeInfo even if every other
    // key is present.
    return PaymentConfig(
        savedCards = savedCards ?: throw Util.missingProperty("savedCards", "savedCards", reader),
        stripeInfo = stripeInfo ?: throw Util.missingProperty("stripeInfo", "stripe", reader),
        credits = credits ?: throw Util.missingProperty("credits", "credits", reader),
        paymentMethodConditions = paymentMethodConditions ?: throw
            Util.missingProperty("paymentMethodConditions",
        "paymentMethodConditions", reader),
        brainTreeInfo = brainTreeInfo ?: throw Util.missingProperty("brainTreeInfo",
            "braintree", reader),
        velocityConfig = velocityConfig,
        merchantFees = merchantFees
    )
  }

  override fun toJson(writer: JsonWriter, value_: PaymentConfig?) {
    // Null is rejected here rather than written as JSON null, so this adapter on its own cannot
    // encode an absent config.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("savedCards")
    listOfStripeCardAdapter.toJson(writer, value_.savedCards)
    writer.name("stripe")
    stripeInfoAdapter.toJson(writer, value_.stripeInfo)
    writer.name("credits")
    creditsAdapter.toJson(writer, value_.credits)
    writer.name("paymentMethodConditions")
    setOfPaymentMethodConditionAdapter.toJson(writer, value_.paymentMethodConditions)
    writer.name("braintree")
    braintreeInfoAdapter.toJson(writer, value_.brainTreeInfo)
    writer.name("velocity")
    // A null velocityConfig is passed to the adapter; whether the velocity key then appears
    // depends on the writer's serializeNulls setting.
    nullableVelocityConfigAdapter.toJson(writer, value_.velocityConfig)
    writer.name("merchantFees")
    nullableMerchantFeesAdapter.toJson(writer, value_.merchantFees)
    writer.endObject()
  }
}
