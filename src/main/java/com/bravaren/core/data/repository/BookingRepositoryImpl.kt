/*
 * Implements BookingRepository by turning each order, payment, card, verification and membership
 * call into a request and sending it to BookingApiService, or, for the Velocity step, to
 * VelocityPaymentApiService. Every overriding method except completeVelocityPayment runs its call
 * inside requestHandler.handleRequest, so its result is typed Resource with CosmosError. Some of
 * these calls pass ErrorHandlingRule.NoneHandlingRule, while the rest use the handler's default
 * rule. The class keeps no state of its own. At call time it reads the current region from
 * MetadataRepository for card deletion and the access token from VelocityTokenManager.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.data.models.VelocityPaymentRequest
import com.bravaren.core.data.network.ErrorHandlingRule
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.data.network.booking.BookingApiService
import com.bravaren.core.data.network.booking.VelocityPaymentApiService
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.CodeVerification
import com.bravaren.core.domain.model.offer.MembershipUpgradeRequest
import com.bravaren.core.domain.model.offer.PaymentConfig
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.order.BNBLOrder
import com.bravaren.core.domain.model.order.BraintreeDetails
import com.bravaren.core.domain.model.order.CodeVerifyRequest
import com.bravaren.core.domain.model.order.ConfirmPayPalAccountNonceRequest
import com.bravaren.core.domain.model.order.CreateBNBLOrderRequest
import com.bravaren.core.domain.model.order.CreateCartRequest
import com.bravaren.core.domain.model.order.CreateCartResponse
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.CreatePaymentIntentRequest
import com.bravaren.core.domain.model.order.CreateSetupIntentRequest
import com.bravaren.core.domain.model.order.FinalizeOrderPaymentRequest
import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.OrderInsurance
import com.bravaren.core.domain.model.order.OrderPartnership
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.OrderRefundProtect
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentConfigRequest
import com.bravaren.core.domain.model.order.PaymentIntent
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.order.RefreshTokenRequest
import com.bravaren.core.domain.model.order.RefreshedToken
import com.bravaren.core.domain.model.order.RegularOrder
import com.bravaren.core.domain.model.order.SecondaryGuest
import com.bravaren.core.domain.model.order.ServiceFee
import com.bravaren.core.domain.model.order.SetupIntent
import com.bravaren.core.domain.model.order.SpecialRequest
import com.bravaren.core.domain.model.order.VerificationCheck
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository

/**
 * All five collaborators are supplied through the constructor and never reassigned.
 * metadataRepository is read only by deleteCard, and velocityTokenManager only by
 * completeVelocityPayment.
 */
class BookingRepositoryImpl(
    private val requestHandler: RequestHandler,
    private val apiService: BookingApiService,
    private val velocityApiService: VelocityPaymentApiService,
    private val velocityTokenManager: VelocityTokenManager,
    private val metadataRepository: MetadataRepository,
) : BookingRepository {

    /**
     * promoCode and cartId may be null and are forwarded unchanged, so no promo or cart is checked
     * here.
     */
    override suspend fun createOrder(
        region: String,
        token: String,
        promoCode: String?,
        cartId: String?,
        orderType: CreateOrderRequest.OrderType,
    ): Resource<RegularOrder, CosmosError> = requestHandler.handleRequest {
        // The brand is always the fixed value "bravaren"; callers cannot choose it.
        // createSetupIntent and createBnBlOrder use the same value.
        apiService.order(
            CreateOrderRequest(
                region,
                "bravaren",
                token,
                promoCode,
                cartId,
                orderType,
            )
        )
    }

    /**
     * Goes through NoneHandlingRule rather than the handler's default rule, as do finalizeOrder,
     * checkVerificationNeeded, getOrderStatus, paymentConfig, confirmPayPalAccountNonce and
     * getMembershipUpgrade.
     */
    override suspend fun createPaymentIntent(
        orderId: String,
        currencyCode: String,
        paymentMethodId: String?,
        paymentToken: String?,
        amount: Double,
        saveCard: Boolean?,
        isDepositOrder: Boolean?,
        isGooglePay: Boolean,
    ): Resource<PaymentIntent, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // Arguments fill CreatePaymentIntentRequest by position. paymentToken is declared second
        // among the parameters but is passed last, after the wallet marker. With isGooglePay true
        // that slot holds "googlepay", and with false it is null.
        apiService.createPaymentIntent(
            CreatePaymentIntentRequest(
                orderId,
                currencyCode,
                paymentMethodId,
                amount,
                saveCard,
                isDepositOrder,
                if (isGooglePay) "googlepay" else null,
                paymentToken
            )
        )
    }

    override suspend fun createSetupIntent(
        region: String,
        currencyCode: String,
        paymentMethodId: String?,
    ): Resource<SetupIntent, CosmosError> = requestHandler.handleRequest {
        // The fixed brand comes first and region last here, the reverse of createOrder's layout. A
        // null paymentMethodId is sent as null.
        apiService.createSetupIntent(
            CreateSetupIntentRequest(
                "bravaren",
                paymentMethodId,
                currencyCode,
                region,
            )
        )
    }

    override suspend fun createBnBlOrder(
        region: String,
        token: String,
        numberOfPackages: Int,
        promoCode: String?,
        orderType: CreateOrderRequest.OrderType,
    ): Resource<BNBLOrder, CosmosError> = requestHandler.handleRequest {
        // numberOfPackages is forwarded with no range check. Unlike createOrder, no cartId is
        // sent.
        apiService.bnblOrder(
            CreateBNBLOrderRequest(
                region,
                "bravaren",
                token,
                numberOfPackages,
                promoCode,
                orderType,
            )
        )
    }

    /**
     * verificationToken does not go inside the request body. It is handed to
     * apiService.finalizeOrder as a separate second argument.
     */
    override suspend fun finalizeOrder(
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
    ): Resource<OrderStatus, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // The request is positional, and its order differs from the parameter list:
        // recipientDetails follows bedGroupId, and confirmationItemValues comes last. A present
        // serviceFee is wrapped, so 12.5 becomes ServiceFee(12.5, true), while null stays null.
        // partnershipEarn is converted through toOrderPartnership only when it is non-null.
        apiService.finalizeOrder(
            FinalizeOrderPaymentRequest(
                token,
                primaryGuest,
                payments,
                guests,
                bedGroupId,
                recipientDetails,
                specialRequests,
                partnershipEarn?.toOrderPartnership(),
                isDepositOrder,
                serviceFee?.let { ServiceFee(it, true) },
                insurance,
                refundProtect,
                merchantFees,
                previousAttemptFailed,
                confirmationItemValues
            ),
            verificationToken
        )
    }

    /**
     * The same FinalizeOrderPaymentRequest layout is built as in finalizeOrder from the shared
     * fields. A change to that constructor must be made in both places.
     */
    override suspend fun checkVerificationNeeded(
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
    ): Resource<VerificationCheck, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // Insurance, refundProtect and confirmationItemValues are always null here, and
        // previousAttemptFailed is always false. No verification token accompanies the request.
        apiService.checkVerificationNeeded(
            FinalizeOrderPaymentRequest(
                token,
                primaryGuest,
                payments,
                guests,
                bedGroupId,
                recipientDetails,
                specialRequests,
                partnershipEarn?.toOrderPartnership(),
                isDepositOrder,
                serviceFee?.let { ServiceFee(it, true) },
                null,
                null,
                merchantFees,
                false,
                null
            )
        )
    }

    override suspend fun getOrderStatus(orderId: String): Resource<OrderStatus, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // The orderId is passed as given, with no request object built around it.
        apiService.getOrderStatus(orderId)
    }

    override suspend fun cardDetails(
        paymentMethodId: String,
        currencyCode: String,
    ): Resource<StripeCard, CosmosError> = requestHandler.handleRequest {
        // Lookup by payment method id and currency, under the handler's default rule.
        apiService.cardDetails(paymentMethodId, currencyCode)
    }

    override suspend fun paymentConfig(
        regionCode: String,
        token: String?,
        excludeExpiredCards: Boolean,
    ): Resource<PaymentConfig, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // token may be null and is sent as is. excludeExpiredCards is only forwarded, and no cards
        // are filtered here.
        apiService.paymentConfig(
            PaymentConfigRequest(
                regionCode,
                token,
                excludeExpiredCards
            )
        )
    }

    override suspend fun deleteCard(card: StripeCard): Resource<Any, CosmosError> = requestHandler.handleRequest {
        // The region is read from the latest metadata value each time. If the metadata or its
        // current region is unset, null goes to deleteCard. Only card.source identifies the card.
        apiService.deleteCard(card.source, metadataRepository.metadata.value?.currentRegion?.code)
    }

    override suspend fun updateDefaultCard(card: StripeCard): Resource<StripeCard, CosmosError> = requestHandler.handleRequest {
        // Only card.source is sent, with no region, unlike deleteCard.
        apiService.updateDefaultCard(card.source)
    }

    override suspend fun resendCode(): Resource<Any, CosmosError> = requestHandler.handleRequest {
        // Takes no input and asks the API to send a new email code.
        apiService.sendVerificationEmailCode()
    }

    override suspend fun verifyCode(code: String): Resource<CodeVerification, CosmosError> = requestHandler.handleRequest {
        // The code string is wrapped unchanged, and its format is not checked here.
        apiService.verifyEmailCode(CodeVerifyRequest(code))
    }

    override suspend fun createCart(token: String): Resource<CreateCartResponse, CosmosError> = requestHandler.handleRequest {
        // The booking token is the only cart input.
        apiService.createCart(CreateCartRequest(token))
    }

    override suspend fun confirmPayPalAccountNonce(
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
    ): Resource<Any, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // Groups the payer identity fields, any of which may be null except countryCode, apart
        // from the transaction fields.
        val braintreeDetails = BraintreeDetails(
            email,
            firstName,
            lastName,
            payerID,
            countryCode
        )
        // Arguments are positional. currencyCode and clientMetadataID each fill two slots, and
        // payerID appears both at the top level and inside braintreeDetails. orderID is placed
        // last, even though it is declared third among the parameters.
        apiService.confirmPayPalAccountNonce(
            ConfirmPayPalAccountNonceRequest(
                amount,
                transactionKey,
                clientMetadataID,
                nonce,
                currencyCode,
                currencyCode,
                clientMetadataID,
                payerID,
                braintreeDetails,
                orderID
            )
        )
    }

    override suspend fun refreshExpiredToken(token: String): Resource<RefreshedToken, CosmosError> = requestHandler.handleRequest {
        // Wraps the expired token, and the refreshed result comes back in the Resource.
        apiService.refreshExpiredToken(RefreshTokenRequest(token))
    }

    /**
     * This call is not passed through requestHandler, so it returns no Resource. Whatever
     * completePayment throws reaches the caller unchanged.
     */
    override suspend fun completeVelocityPayment(orderId: String, membershipId: String) {
        // The access token is read from velocityTokenManager at the moment of the call, not cached
        // by this class.
        velocityApiService.completePayment(VelocityPaymentRequest(orderId, membershipId, velocityTokenManager.accessToken ?: ""))
    }

    /**
     * Used by both finalizeOrder and checkVerificationNeeded, so any change here alters both
     * requests.
     */
    private fun PartnershipEarn.toOrderPartnership(): OrderPartnership {
        // accountId and the names are copied across, and partnerCode is mapped through toApiPrefix
        // into prefix.
        return OrderPartnership(
            accountId = accountId,
            firstName = firstName,
            lastName = lastName,
            prefix = partnerCode.toApiPrefix()
        )
    }

    override suspend fun getMembershipUpgrade(
        bookingToken: String?,
        flightSearchUrl: String?,
        numberOfPackages: Int?,
    ): Resource<MembershipUpgradeResponse, CosmosError> = requestHandler.handleRequest(ErrorHandlingRule.NoneHandlingRule) {
        // All three inputs are nullable and passed unchanged into MembershipUpgradeRequest, in
        // declaration order.
        apiService.membershipUpgrade(MembershipUpgradeRequest(bookingToken, flightSearchUrl, numberOfPackages))
    }
}
