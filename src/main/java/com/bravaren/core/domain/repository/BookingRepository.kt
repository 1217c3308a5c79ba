/*
 * Declares the payment and order calls of a booking: payment configuration, code verification,
 * cart and order creation, card, Google Pay and PayPal payment steps, order status lookup and
 * order finalisation. Most calls return a Resource holding either the result or a CosmosError.
 * Several calls share an order id string. checkVerificationNeeded and finalizeOrder take largely
 * the same guest, payment and fee details.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.CodeVerification
import com.bravaren.core.domain.model.offer.PaymentConfig
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.model.order.CreateCartResponse
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.OrderInsurance
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.OrderRefundProtect
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentIntent
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.order.RefreshedToken
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.model.order.SecondaryGuest
import com.bravaren.core.domain.model.order.SetupIntent
import com.bravaren.core.domain.model.order.SpecialRequest
import com.bravaren.core.domain.model.order.VerificationCheck

interface BookingRepository {
    /**
     * With the defaults, no token is sent and expired cards are excluded.
     */
    suspend fun paymentConfig(
        regionCode: String,
        token: String? = null,
        excludeExpiredCards: Boolean = true,
    ): Resource<PaymentConfig, CosmosError>

    /**
     * Neither call takes an order or session argument, so whatever code they act on is tracked
     * outside these parameters.
     */
    suspend fun resendCode(): Resource<Any, CosmosError>
    suspend fun verifyCode(code: String): Resource<CodeVerification, CosmosError>

    /**
     * Takes the same guest, payment, bed group and fee details as finalizeOrder, but none of its
     * insurance, refund protection, confirmation items or verification token.
     */
    suspend fun checkVerificationNeeded(
        token: String,
        primaryGuest: PrimaryGuest,
        recipientDetails: OrderRecipientDetails?,
        payments: List<Payment>,
        isDepositOrder: Boolean?,
        serviceFee: Double?,
        guests: List<SecondaryGuest>,
        bedGroupId: String,
        specialRequests: List<SpecialRequest>,
        partnershipEarn: PartnershipEarn?,
        merchantFees: MerchantFees?,
    ): Resource<VerificationCheck, CosmosError>

    /**
     * cartId defaults to null, so an order can be created without a cart; promoCode has no default
     * and must be passed, even as null.
     */
    suspend fun createOrder(
        region: String,
        token: String,
        promoCode: String?,
        cartId: String? = null,
        orderType: CreateOrderRequest.OrderType,
    ): Resource<RegularOrder, CosmosError>

    /**
     * Like createOrder, but it takes a package count and no cart id.
     */
    suspend fun createBnBlOrder(
        region: String,
        token: String,
        numberOfPackages: Int,
        promoCode: String?,
        orderType: CreateOrderRequest.OrderType,
    ): Resource<BNBLOrder, CosmosError>

    suspend fun createCart(token: String): Resource<CreateCartResponse, CosmosError>

    /**
     * Both paymentMethodId and paymentToken are nullable; the interface does not say which one a
     * given payment supplies.
     */
    suspend fun createPaymentIntent(
        orderId: String,
        currencyCode: String,
        paymentMethodId: String?,
        paymentToken: String?,
        amount: Double,
        saveCard: Boolean?,
        isDepositOrder: Boolean?,
        isGooglePay: Boolean,
    ): Resource<PaymentIntent, CosmosError>

    suspend fun updateDefaultCard(card: StripeCard): Resource<StripeCard, CosmosError>
    suspend fun refreshExpiredToken(token: String): Resource<RefreshedToken, CosmosError>
    /**
     * Unlike createPaymentIntent, it needs no order id or amount, only a region, a currency and an
     * optional payment method.
     */
    suspend fun createSetupIntent(
        region: String,
        currencyCode: String,
        paymentMethodId: String?,
    ): Resource<SetupIntent, CosmosError>

    suspend fun deleteCard(card: StripeCard): Resource<Any, CosmosError>
    suspend fun getOrderStatus(orderId: String): Resource<OrderStatus, CosmosError>
    suspend fun confirmPayPalAccountNonce(
        amount: Double,
        transactionKey: String,
        orderID: String,
        nonce: String,
        clientMetadataID: String?,
        currencyCode: String,
        email: String?,
        firstName: String?,
        lastName: String?,
        payerID: String?,
        countryCode: String,
    ): Resource<Any, CosmosError>

    /**
     * Returns Unit rather than a Resource, so callers get no typed result or CosmosError from it.
     */
    suspend fun completeVelocityPayment(orderId: String, membershipId: String)

    suspend fun cardDetails(
        paymentMethodId: String,
        currencyCode: String,
    ): Resource<StripeCard, CosmosError>

    /**
     * previousAttemptFailed is the only non-null Boolean here; verificationToken, insurance,
     * refund protection and confirmation items are optional.
     */
    suspend fun finalizeOrder(
        token: String,
        primaryGuest: PrimaryGuest,
        payments: List<Payment>,
        isDepositOrder: Boolean?,
        previousAttemptFailed: Boolean,
        serviceFee: Double?,
        guests: List<SecondaryGuest>,
        bedGroupId: String,
        specialRequests: List<SpecialRequest>,
        partnershipEarn: PartnershipEarn?,
        verificationToken: String?,
        insurance: OrderInsurance?,
        refundProtect: OrderRefundProtect?,
        merchantFees: MerchantFees?,
        confirmationItemValues: List<String>?,
        recipientDetails: OrderRecipientDetails?,
    ): Resource<OrderStatus, CosmosError>

    /**
     * All three inputs are nullable and none has a default, so each must be passed explicitly.
     */
    suspend fun getMembershipUpgrade(
        bookingToken: String?,
        flightSearchUrl: String?,
        numberOfPackages: Int?,
    ): Resource<MembershipUpgradeResponse, CosmosError>
}
