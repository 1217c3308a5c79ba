/*
 * Converts Order values to and from JSON objects, using one adapter per field type obtained from
 * Moshi when the instance is built. Of the fourteen names, six are required (item, paymentSummary,
 * paymentToken, allowPromoCode, partnerships, requirePanValidation) and eight are optional.
 * fromJson gathers values into nullable locals while scanning the object and only builds the model
 * after the object ends, so a required field can come in any position. toJson writes all fourteen
 * names in list order and delegates each value to the same adapter that reads it.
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

class OrderJsonAdapter(moshi: Moshi) : JsonAdapter<Order>() {

    /**
     * Positions 0 to 13 in this list are the branch numbers in fromJson. Adding, removing or
     * reordering a name requires renumbering those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("item",
            "paymentSummary", "paymentToken", "analyticsParameters",
            "allowPromoCode", "partnerships", "supportedPaymentMethods",
            "expireAt", "requirePanValidation", "confirmationItems",
            "membershipContext", "insuranceQuoteToken", "insuranceType",
            "isLockedTravellerDetails")

    private val propertyInfoAdapter: JsonAdapter<PropertyInfo> = moshi.adapter(PropertyInfo::class.java,
        emptySet(), "item")

    private val paymentSummaryAdapter: JsonAdapter<PaymentSummary> =
        moshi.adapter(PaymentSummary::class.java,
            emptySet(), "paymentSummary")

    /**
     * This non-null adapter serves only paymentToken, while expireAt and insuranceQuoteToken share
     * nullableStringAdapter below.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "paymentToken")

    /**
     * The nullable adapters let a missing or null value fall through to the model as null, with no
     * error raised.
     */
    private val nullableAnalyticsParametersAdapter: JsonAdapter<AnalyticsParameters?> =
        moshi.adapter(AnalyticsParameters::class.java,
        emptySet(), "analyticsParameters")

    /**
     * Both required flags, allowPromoCode and requirePanValidation, share this primitive-typed
     * adapter. The optional flag uses the boxed type because its value may be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "allowPromoCode")

    private val listOfOfferPartnershipAdapter: JsonAdapter<List<Offer.OfferPartnership>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Offer.OfferPartnership::class.java),
        emptySet(), "partnerships")

    private val nullableSetOfPaymentMethodAdapter: JsonAdapter<Set<PaymentMethod>?> =
        moshi.adapter(Types.newParameterizedType(Set::class.java, PaymentMethod::class.java),
        emptySet(), "supportedPaymentMethods")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "expireAt")

    private val nullableListOfOrderConfirmationItemAdapter: JsonAdapter<List<OrderConfirmationItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderConfirmationItem::class.java),
        emptySet(), "confirmationItems")

    private val nullableOrderMembershipContextAdapter: JsonAdapter<OrderMembershipContext?> =
        moshi.adapter(OrderMembershipContext::class.java,
        emptySet(), "membershipContext")

    private val nullableInsuranceTypeAdapter: JsonAdapter<InsuranceType?> =
        moshi.adapter(InsuranceType::class.java,
        emptySet(), "insuranceType")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isLockedTravellerDetails")

    /**
     * The capacity 27 is the exact label length: 21 characters for the prefix, 5 for "Order" and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Order").append(')')
    }

    @Suppress("DEPRECATION") override
    fun fromJson(reader: JsonReader): Order {
        // Every local starts as null, so after the loop a null required local means its key never
        // appeared in the object.
        var item_: PropertyInfo? = null
        var paymentSummary_: PaymentSummary? = null
        var paymentToken_: String? = null
        var analyticsParameters_: AnalyticsParameters? = null
        var allowPromoCode_: Boolean? = null
        var partnerships_: List<Offer.OfferPartnership>? = null
        var supportedPaymentMethods_: Set<PaymentMethod>? = null
        var expireAt_: String? = null
        var requirePanValidation_: Boolean? = null
        var confirmationItems_: List<OrderConfirmationItem>? = null
        var membershipContext_: OrderMembershipContext? = null
        var insuranceQuoteToken_: String? = null
        var insuranceType_: InsuranceType? = null
        var isLockedTravellerDetails_: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For a required field, an explicit JSON null throws here, mid-object, before any
                // check for missing keys.
                0 -> item_ = propertyInfoAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("item", "item", reader)
                1 -> paymentSummary_ = paymentSummaryAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("paymentSummary", "paymentSummary", reader)
                2 -> paymentToken_ = stringAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("paymentToken", "paymentToken", reader)
                // Optional fields are assigned without a check, so a key sent as null and a key
                // that is absent both end up as null and cannot be told apart.
                3 -> analyticsParameters_ = nullableAnalyticsParametersAdapter.fromJson(reader)
                4 -> allowPromoCode_ = booleanAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("allowPromoCode", "allowPromoCode", reader)
                5 -> partnerships_ = listOfOfferPartnershipAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("partnerships", "partnerships", reader)
                6 -> supportedPaymentMethods_ = nullableSetOfPaymentMethodAdapter.fromJson(reader)
                7 -> expireAt_ = nullableStringAdapter.fromJson(reader)
                // requirePanValidation reuses the booleanAdapter that allowPromoCode uses and is
                // rejected on null in the same way.
                8 -> requirePanValidation_ = booleanAdapter.fromJson(reader) ?: throw 
                        Util.unexpectedNull("requirePanValidation", "requirePanValidation", reader)
                9 -> confirmationItems_ = nullableListOfOrderConfirmationItemAdapter.fromJson(reader)
                10 -> membershipContext_ = nullableOrderMembershipContextAdapter.fromJson(reader)
                // insuranceQuoteToken is read by the same nullable string adapter as expireAt, so
                // neither is checked beyond being a string or null.
                11 -> insuranceQuoteToken_ = nullableStringAdapter.fromJson(reader)
                12 -> insuranceType_ = nullableInsuranceTypeAdapter.fromJson(reader)
                13 -> isLockedTravellerDetails_ = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so fields this
                    // model doesn't declare never cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so a body missing both paymentToken and
        // partnerships reports paymentToken. The eight optional locals pass through as null when
        // they were never seen.
        return Order(
            item = item_ ?: throw Util.missingProperty("item", "item", reader),
            paymentSummary = paymentSummary_ ?: throw 
                    Util.missingProperty("paymentSummary", "paymentSummary", reader),
            paymentToken = paymentToken_ ?: throw 
                    Util.missingProperty("paymentToken", "paymentToken", reader),
            analyticsParameters = analyticsParameters_,
            allowPromoCode = allowPromoCode_ ?: throw 
                    Util.missingProperty("allowPromoCode", "allowPromoCode", reader),
            partnerships = partnerships_ ?: throw 
                    Util.missingProperty("partnerships", "partnerships", reader),
            supportedPaymentMethods = supportedPaymentMethods_,
            expireAt = expireAt_,
            requirePanValidation = requirePanValidation_ ?: throw 
                    Util.missingProperty("requirePanValidation", "requirePanValidation", reader),
            confirmationItems = confirmationItems_,
            membershipContext = membershipContext_,
            insuranceQuoteToken = insuranceQuoteToken_,
            insuranceType = insuranceType_,
            isLockedTravellerDetails = isLockedTravellerDetails_
        )
    }

    /**
     * Every name is written, including optional ones whose value is null. Whether those nulls
     * appear in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: Order?) {
        if (value_ == null) {
            // A null Order is rejected outright rather than written as a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The writing order here matches the options list, but fromJson accepts the keys in any
        // order, so this order matters only to readers of the output.
        writer.beginObject()
        writer.name("item")
        propertyInfoAdapter.toJson(writer, value_.item)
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
        writer.name("requirePanValidation")
        booleanAdapter.toJson(writer, value_.requirePanValidation)
        writer.name("confirmationItems")
        nullableListOfOrderConfirmationItemAdapter.toJson(writer, value_.confirmationItems)
        writer.name("membershipContext")
        nullableOrderMembershipContextAdapter.toJson(writer, value_.membershipContext)
        writer.name("insuranceQuoteToken")
        nullableStringAdapter.toJson(writer, value_.insuranceQuoteToken)
        writer.name("insuranceType")
        nullableInsuranceTypeAdapter.toJson(writer, value_.insuranceType)
        writer.name("isLockedTravellerDetails")
        nullableBooleanAdapter.toJson(writer, value_.isLockedTravellerDetails)
        // endObject closes the object opened by beginObject above, and the writer requires the two
        // calls to pair up.
        writer.endObject()
    }
}
