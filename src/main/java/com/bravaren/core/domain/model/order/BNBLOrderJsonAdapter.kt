/*
 * Converts BNBLOrder objects to and from JSON with Moshi, handing each property to a per-type
 * adapter built once in the constructor. Reading walks the object's keys, matches each against a
 * fixed name table, and collects values in locals, while a bitmask records whether the two
 * properties that have Kotlin defaults were present. If both were present, the constructor is
 * called directly. Otherwise the synthetic defaults constructor is looked up by reflection,
 * cached, and handed the mask. Writing emits all fourteen keys in the same order as the name
 * table.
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
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class BNBLOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BNBLOrder>() {
    /**
     * selectName returns a key's position in this table, so the order here must match the branches
     * 0 to 13 in fromJson; inserting or reordering a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("item",
        "paymentSummary", "paymentToken", "analyticsParameters", "allowPromoCode",
        "partnerships", "supportedPaymentMethods", "expireAt", "requirePANValidation",
        "membershipContext", "confirmationItems", "insuranceQuoteToken", "insuranceType",
        "isLockedTravellerDetails")

    /**
     * The string passed last is only used in error messages from the delegate adapter; the reading
     * code wraps non-null adapters with unexpectedNull, so an explicit JSON null for these
     * properties throws.
     */
    private val bNBLPropertyInfoAdapter: JsonAdapter<BNBLPropertyInfo> =
        moshi.adapter(BNBLPropertyInfo::class.java, emptySet(), "item")

    private val paymentSummaryAdapter: JsonAdapter<PaymentSummary> =
        moshi.adapter(PaymentSummary::class.java, emptySet(), "paymentSummary")

    /**
     * This adapter is shared by paymentToken, and booleanAdapter is likewise shared by
     * allowPromoCode and requirePANValidation, even though each is created with the name of only
     * one of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "paymentToken")

    private val nullableAnalyticsParametersAdapter: JsonAdapter<AnalyticsParameters?> =
        moshi.adapter(AnalyticsParameters::class.java, emptySet(), "analyticsParameters")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "allowPromoCode")

    private val listOfOfferPartnershipAdapter: JsonAdapter<List<Offer.OfferPartnership>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Offer.OfferPartnership::class.java), emptySet(), "partnerships")

    private val nullableSetOfPaymentMethodAdapter: JsonAdapter<Set<PaymentMethod>?> =
        moshi.adapter(Types.newParameterizedType(Set::class.java,
            PaymentMethod::class.java), emptySet(), "supportedPaymentMethods")

    /**
     * This adapter serves both expireAt and insuranceQuoteToken; both accept a JSON null and leave
     * the property null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "expireAt")

    private val nullableOrderMembershipContextAdapter: JsonAdapter<OrderMembershipContext?> =
        moshi.adapter(OrderMembershipContext::class.java, emptySet(), "membershipContext")

    private val nullableListOfOrderConfirmationItemAdapter: JsonAdapter<List<OrderConfirmationItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            OrderConfirmationItem::class.java), emptySet(), "confirmationItems")

    private val nullableInsuranceTypeAdapter: JsonAdapter<InsuranceType?> =
        moshi.adapter(InsuranceType::class.java, emptySet(), "insuranceType")

    /**
     * javaObjectType requests the boxed Boolean so that a JSON null can be kept as null rather
     * than rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLockedTravellerDetails")

    @Volatile
    private var constructorRef: Constructor<BNBLOrder>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"BNBLOrder"})"

    override fun fromJson(reader: JsonReader): BNBLOrder {
        // Every local starts as null so that a key absent from the JSON can be told apart from one
        // that was read; missing required keys are reported after the loop.
        var item: BNBLPropertyInfo? = null
        var paymentSummary: PaymentSummary? = null
        var paymentToken: String? = null
        var analyticsParameters: AnalyticsParameters? = null
        var allowPromoCode: Boolean? = null
        var partnerships: List<Offer.OfferPartnership>? = null
        var supportedPaymentMethods: Set<PaymentMethod>? = null
        var expireAt: String? = null
        // This starts as false only as a placeholder: when the key is absent, its mask bit stays
        // set and the defaults constructor ignores this argument in favour of the declared
        // default.
        var requirePANValidation: Boolean = false
        var membershipContext: OrderMembershipContext? = null
        var confirmationItems: List<OrderConfirmationItem>? = null
        var insuranceQuoteToken: String? = null
        var insuranceType: InsuranceType? = null
        var isLockedTravellerDetails: Boolean? = null
        // Starts with all bits set (-1), meaning use the default for every parameter; reading
        // partnerships clears bit 5 and reading requirePANValidation clears bit 8, matching their
        // constructor positions.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required property throws here, while a missing key
                // only surfaces later through missingProperty when the object is built.
                0 -> item = bNBLPropertyInfoAdapter.fromJson(reader) ?: throw unexpectedNull("item",
                    "item", reader)
                1 -> paymentSummary = paymentSummaryAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "paymentSummary", "paymentSummary", reader)
                2 -> paymentToken = stringAdapter.fromJson(reader) ?: throw unexpectedNull("paymentToken",
                    "paymentToken", reader)
                // Nullable properties accept a JSON null and touch no mask bit, because they have
                // no default to fall back on.
                3 -> analyticsParameters = nullableAnalyticsParametersAdapter.fromJson(reader)
                4 -> allowPromoCode = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("allowPromoCode",
                    "allowPromoCode", reader)
                5 -> {
                    partnerships = listOfOfferPartnershipAdapter.fromJson(reader) ?: throw unexpectedNull("partnerships",
                        "partnerships", reader)

                    // 0xffffffdf is every bit but bit 5 (0x20), marking partnerships, the sixth
                    // constructor parameter, as supplied.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> supportedPaymentMethods = nullableSetOfPaymentMethodAdapter.fromJson(reader)
                7 -> expireAt = nullableStringAdapter.fromJson(reader)
                8 -> {
                    requirePANValidation = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("requirePanValidation",
                        "requirePANValidation", reader)

                    // 0xfffffeff clears bit 8 (0x100), marking requirePANValidation, the ninth
                    // constructor parameter, as supplied.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> membershipContext = nullableOrderMembershipContextAdapter.fromJson(reader)
                10 -> confirmationItems = nullableListOfOrderConfirmationItemAdapter.fromJson(reader)
                11 -> insuranceQuoteToken = nullableStringAdapter.fromJson(reader)
                12 -> insuranceType = nullableInsuranceTypeAdapter.fromJson(reader)
                13 -> isLockedTravellerDetails = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xfffffedf is -1 with bits 5 and 8 cleared, so it matches only when both defaulted keys
        // were read. For example, JSON with requirePANValidation but no partnerships leaves mask0
        // at 0xfffffeff, which takes the reflective branch, where the constructor supplies the
        // default partnerships.
        return if (mask0 == 0xfffffedf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            BNBLOrder(
                item = item ?: throw missingProperty("item", "item", reader),
                paymentSummary = paymentSummary ?: throw missingProperty("paymentSummary",
                    "paymentSummary", reader),
                paymentToken = paymentToken ?: throw missingProperty("paymentToken", "paymentToken",
                    reader),
                analyticsParameters = analyticsParameters as AnalyticsParameters,
                allowPromoCode = allowPromoCode ?: throw missingProperty("allowPromoCode",
                    "allowPromoCode", reader),
                partnerships = partnerships as List<Offer.OfferPartnership>,
                supportedPaymentMethods = supportedPaymentMethods,
                expireAt = expireAt,
                requirePanValidation = requirePANValidation,
                membershipContext = membershipContext,
                confirmationItems = confirmationItems,
                insuranceQuoteToken = insuranceQuoteToken,
                insuranceType = insuranceType,
                isLockedTravellerDetails = isLockedTravellerDetails
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BNBLOrder> = this.constructorRef ?:
            BNBLOrder::class.java.getDeclaredConstructor(BNBLPropertyInfo::class.java,
                PaymentSummary::class.java, String::class.java, AnalyticsParameters::class.java,
                Boolean::class.javaPrimitiveType, List::class.java, Set::class.java,
                String::class.java, Boolean::class.javaPrimitiveType,
                OrderMembershipContext::class.java, List::class.java, String::class.java,
                InsuranceType::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with defaults,
            // and the trailing null fills the DEFAULT_CONSTRUCTOR_MARKER slot. Required properties
            // are still checked for absence before the call.
            localConstructor.newInstance(
                item ?: throw missingProperty("item", "item", reader),
                paymentSummary ?: throw missingProperty("paymentSummary", "paymentSummary", reader),
                paymentToken ?: throw missingProperty("paymentToken", "paymentToken", reader),
                analyticsParameters,
                allowPromoCode ?: throw missingProperty("allowPromoCode", "allowPromoCode", reader),
                partnerships,
                supportedPaymentMethods,
                expireAt,
                requirePANValidation,
                membershipContext,
                confirmationItems,
                insuranceQuoteToken,
                insuranceType,
                isLockedTravellerDetails,
                mask0,
                null
            )
        }
    }

    /**
     * A null order is rejected rather than written as JSON null; callers that need null output
     * must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BNBLOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are passed to their adapters even when null, so whether their keys
        // appear in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("item")
        bNBLPropertyInfoAdapter.toJson(writer, value_.item)
        writer.name("paymentSummary")
        paymentSummaryAdapter.toJson(writer, value_.paymentSummary)
        writer.name("paymentToken")
        stringAdapter.toJson(writer, value_.paymentToken)
        writer.name("analyticsParameters")
        nullableAnalyticsParametersAdapter.toJson(writer, value_.analyticsParameters)
        writer.name("allowPromoCode")
        booleanAdapter.toJson(writer, value_.allowPromoCode)
        writer.name("partnerships")
        listOfOfferPartnershipAdapter.toJson(writer, value_.partnerships)
        writer.name("supportedPaymentMethods")
        nullableSetOfPaymentMethodAdapter.toJson(writer, value_.supportedPaymentMethods)
        writer.name("expireAt")
        nullableStringAdapter.toJson(writer, value_.expireAt)
        // The JSON key keeps the spelling requirePANValidation while the Kotlin property is
        // requirePanValidation, matching the key that fromJson reads, so a written order reads
        // back unchanged.
        writer.name("requirePANValidation")
        booleanAdapter.toJson(writer, value_.requirePanValidation)
        writer.name("membershipContext")
        nullableOrderMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.name("confirmationItems")
        nullableListOfOrderConfirmationItemAdapter.toJson(writer, value_.confirmationItems)
        writer.name("insuranceQuoteToken")
        nullableStringAdapter.toJson(writer, value_.insuranceQuoteToken)
        writer.name("insuranceType")
        nullableInsuranceTypeAdapter.toJson(writer, value_.insuranceType)
        writer.name("isLockedTravellerDetails")
        nullableBooleanAdapter.toJson(writer, value_.isLockedTravellerDetails)
        writer.endObject()
    }
}
