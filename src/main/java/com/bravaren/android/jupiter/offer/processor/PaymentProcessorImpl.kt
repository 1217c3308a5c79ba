/*
 * Carries an order from creation or resumption through payment to a final OrderResult, and builds
 * Stripe setup intents for saving cards. finalizeOrder first creates the order after an optional
 * verification check, or confirms a PayPal nonce against an existing order, or simply resumes. It
 * reports progress through orderPollStatus, polls the order every three seconds while payment is
 * processing, and starts Velocity and Stripe payments once the transaction is ready. It then maps
 * the collected status, intent, cashier and error to one result. Region and payment details are
 * read live from the two dependencies, so both must be loaded before either call.
 */
package com.bravaren.android.jupiter.offer.processor

import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.order.ApproveWaitingOrderData
import com.bravaren.core.domain.model.order.BridgePayCashier
import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.OrderInsurance
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.OrderRefundProtect
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.OrderStatusAnalyticsParameters
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentIntent
import com.bravaren.core.domain.model.order.PaymentIntentType
import com.bravaren.core.domain.model.order.PaymentType
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.order.SecondaryGuest
import com.bravaren.core.domain.model.order.SpecialRequest
import com.bravaren.core.domain.model.order.isPaymentProcessing
import com.bravaren.core.domain.model.order.isPaymentSuccess
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.model.payment.StripeSetupIntent
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodOptionsParams
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.time.Duration.Companion.seconds

class PaymentProcessorImpl(
    private val bookingRepository: BookingRepository,
    private val metadataRepository: MetadataRepository,
    private val paymentMethodProcessor: PaymentMethodProcessor,
) : PaymentProcessor {

    /**
     * One instance shares this flow across calls, so it reflects the most recent finalizeOrder
     * call. It starts at CREATING.
     */
    private val _orderPollStatus = MutableStateFlow(PaymentProcessor.OrderPollStatus.CREATING)
    override val orderPollStatus: StateFlow<PaymentProcessor.OrderPollStatus> = _orderPollStatus.asStateFlow()

    /**
     * This is evaluated on every access, and checkNotNull throws IllegalStateException while
     * metadata or its current region is still null.
     */
    private val region: CurrentRegion
        get() = checkNotNull(metadataRepository.metadata.value?.currentRegion)

    /**
     * This reads through to the payment method processor on each access, so every use sees that
     * flow's latest value.
     */
    private val paymentDetails: StateFlow<Resource<PaymentDetails, String>>
        get() = paymentMethodProcessor.paymentDetails

    /**
     * A null initialOrderStatus means a new order is created. A non-null one resumes an existing
     * order: verification and creation are skipped, and the poll loop only watches status and does
     * not start Velocity or Stripe payments.
     */
    override suspend fun finalizeOrder(
        token: String,
        primaryGuest: PrimaryGuest,
        payments: List<Payment>,
        guests: List<SecondaryGuest>,
        recipientDetails: OrderRecipientDetails?,
        isDepositOrder: Boolean?,
        previousAttemptFailed: Boolean,
        serviceFee: Double?,
        bedGroupId: String,
        specialRequests: List<SpecialRequest>,
        partnershipEarn: PartnershipEarn?,
        initialOrderStatus: OrderStatus?,
        verificationToken: String?,
        orderInsurance: OrderInsurance?,
        refundProtect: OrderRefundProtect?,
        payPalAccountNonce: PayPalAccountNonce?,
        merchantFees: MerchantFees?,
        confirmationItemValues: List<String>?,
        ): OrderResult {

        // Only the first payment of each type is used; further payments of the same type do not
        // affect the flow here.
        val payPalPayment = payments.firstOrNull { it.type == PaymentType.PayPal }
        val stripePayment = payments.firstOrNull { it.type == PaymentType.Stripe }
        val velocityPayment = payments.firstOrNull { it.type == PaymentType.Velocity }

        var orderStatus = initialOrderStatus
        var error: GenericError? = null
        var analyticsParameters: OrderStatusAnalyticsParameters? = null
        var bridgePayCashier: BridgePayCashier? = null
        var paymentIntent: PaymentIntent? = null
        var confirmPaymentIntentParams: ConfirmPaymentIntentParams? = null

        // Branch order matters: a null status always leads to creation, even when a PayPal nonce
        // is present, so the nonce branch applies only to an existing order.
        when {
            orderStatus == null -> { // create order
                _orderPollStatus.value = PaymentProcessor.OrderPollStatus.CREATING

                // A supplied verificationToken counts as verification already done, so creation
                // proceeds. If the check returns no data, the result is null.
                val verificationRequired = when {
                    verificationToken != null -> false
                    else -> bookingRepository.checkVerificationNeeded(
                        token,
                        primaryGuest,
                        recipientDetails,
                        payments,
                        isDepositOrder,
                        serviceFee,
                        guests,
                        bedGroupId,
                        specialRequests,
                        partnershipEarn,
                        merchantFees
                    ).data?.verificationRequired
                }

                when (verificationRequired) {
                    // This returns before any poll status change, so orderPollStatus stays at
                    // CREATING.
                    true -> return OrderResult.VerificationNeededOrder(null)

                    false -> {
                        val orderResource = bookingRepository.finalizeOrder(
                            token,
                            primaryGuest,
                            payments,
                            isDepositOrder,
                            previousAttemptFailed,
                            serviceFee,
                            guests,
                            bedGroupId,
                            specialRequests,
                            partnershipEarn,
                            verificationToken,
                            orderInsurance,
                            refundProtect,
                            merchantFees,
                            confirmationItemValues,
                            recipientDetails
                        )
                        orderStatus = orderResource.data
                        orderResource.data?.analyticsParameters?.let { analyticsParameters = it }
                        bridgePayCashier = orderResource.data?.bridgerPayCashier
                        error = orderResource.errorData

                        // PROCESSING is set only when order data came back. Otherwise error holds
                        // the repository's error, the loop condition fails, and a FailedOrder
                        // results.
                        if (orderStatus != null) {
                            _orderPollStatus.value = PaymentProcessor.OrderPollStatus.PROCESSING
                        }
                    }

                    // unknown verification state: no order is created and the result is a failed order
                    null -> {}
                }
            }

            // The existing order must carry a transactionKey and an id, or checkNotNull throws.
            // The confirmation's outcome is not read here; the polling below observes it through
            // the order status.
            payPalPayment != null && payPalAccountNonce != null -> {
                _orderPollStatus.value = PaymentProcessor.OrderPollStatus.COLLECTING
                bookingRepository.confirmPayPalAccountNonce(
                    payPalPayment.amount,
                    checkNotNull(orderStatus?.transactionKey),
                    checkNotNull(orderStatus?.id),
                    payPalAccountNonce.string,
                    payPalAccountNonce.clientMetadataId,
                    region.currency.code,
                    payPalAccountNonce.email,
                    payPalAccountNonce.firstName,
                    payPalAccountNonce.lastName,
                    payPalAccountNonce.payerId,
                    region.code
                )
            }

            else -> {
                _orderPollStatus.value = PaymentProcessor.OrderPollStatus.COLLECTING
            }
        }

        // Polling runs only while payment is processing and no BridgePay cashier exists. A cashier
        // returned at creation skips polling entirely, so the BridgePay result is returned.
        while (orderStatus?.isPaymentProcessing() == true && bridgePayCashier == null) {
            val statusResult = bookingRepository.getOrderStatus(orderStatus.id)

            // When a poll fails, the last known status is kept, so the loop repeats with it. The
            // error becomes the repository's error, or else the status's failureReason wrapped as
            // a TextError with code 400.
            if (statusResult.data != null) {
                orderStatus = statusResult.data
                orderStatus?.analyticsParameters?.let { analyticsParameters = it }
            } else {
                error =
                    statusResult.errorData ?: orderStatus.failureReason?.let { failureReason ->
                        CosmosError.TextError(failureReason, 400)
                    }
            }

            // This runs only for orders created in this call; resumed orders are just polled until
            // their status leaves processing.
            if (orderStatus?.transaction?.isPaymentReady == true && initialOrderStatus == null) {
                val orderId = orderStatus.id

                if (velocityPayment != null) {
                    val membershipId = velocityPayment.additionalInfo?.membershipId ?: ""
                    bookingRepository.completeVelocityPayment(orderId, membershipId)
                }

                if (stripePayment != null) {
                    val paymentMethodId = stripePayment.externalRef
                    // The server's Stripe intent amount wins over the client amount. For example,
                    // an intent of 120.0 with a payment amount of 100.0 charges 120.0.
                    val amount =
                        orderStatus.paymentIntent?.intents?.find { it.type == PaymentIntentType.Stripe }?.amount
                            ?: stripePayment.amount
                    val saveCard = stripePayment.saveCard
                    val cvcToken = stripePayment.cvv
                    // The Google Pay flag comes from the current default payment method, not from
                    // the Stripe payment itself.
                    val isGooglePlayPayment =
                        paymentDetails.value.data?.defaultPaymentMethod is DefaultPaymentMethod.GooglePaymentMethod

                    val paymentIntentResult = bookingRepository.createPaymentIntent(
                        orderId,
                        region.currency.code,
                        paymentMethodId,
                        token,
                        amount,
                        saveCard,
                        isDepositOrder,
                        isGooglePlayPayment,
                    )

                    paymentIntent = paymentIntentResult.data

                    if (paymentIntent != null) {
                        // The method id comes from the intent if present, else from the payment's
                        // externalRef. A missing clientSecret throws. The CVC token is passed as
                        // card options for the confirmation.
                        confirmPaymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                            paymentIntent.paymentMethodId ?: paymentMethodId ?: "",
                            checkNotNull(paymentIntent.clientSecret),
                            null,
                            PaymentMethodOptionsParams.Card(cvcToken)
                        )
                    } else {
                        error = paymentIntentResult.errorData
                    }

                    // The loop ends after the first Stripe attempt, whether or not an intent was
                    // created. The caller then confirms the intent or receives the failure chosen
                    // below. Orders paid only through Velocity keep polling.
                    break
                }
            }

            // This check sits after the status poll and breaks immediately, so it exits on the
            // first iteration. The returned intent carries the amount and the Braintree client
            // token for collecting a nonce. The caller can then call again with the order status
            // and the nonce, which takes the PayPal branch above.
            if (payPalPayment != null && payPalAccountNonce == null) {
                paymentIntent = PaymentIntent(
                    payPalPayment.amount,
                    paymentDetails.value.data?.paymentConfig?.brainTreeInfo?.clientToken
                )

                break
            }

            // There is no iteration limit: the loop ends only on a status change, a break or
            // coroutine cancellation.
            delay(3.seconds)
        }

        // Precedence is success, then a pending intent, then a BridgePay cashier, then failure. A
        // successful order wins even if an intent was also created.
        return when {
            orderStatus?.isPaymentSuccess() == true -> {
                // The default card is marked used only when a Stripe payment was among the
                // payments.
                if (stripePayment != null) {
                    markCardAsUsed()
                }

                // Analytics here come from the final status itself, not the value accumulated
                // during polling.
                OrderResult.FinishedOrder(
                    orderStatus.url,
                    orderStatus.analyticsParameters
                )
            }

            orderStatus != null && paymentIntent != null -> {
                OrderResult.ApproveWaitingOrder(
                    ApproveWaitingOrderData(
                        orderStatus,
                        paymentIntent,
                        confirmPaymentIntentParams
                    ),
                    analyticsParameters
                )
            }

            orderStatus != null && bridgePayCashier != null -> {
                OrderResult.BridgePayWaitingOrder(
                    bridgePayCashier,
                    orderStatus,
                    analyticsParameters
                )
            }

            else -> {
                // UnknownError covers cases that recorded no error, such as a null verification
                // result or a loop that ended without status.
                OrderResult.FailedOrder(
                    error ?: CosmosError.UnknownError,
                    analyticsParameters
                )
            }
        }
    }

    private fun markCardAsUsed() {
        paymentMethodProcessor.setDefaultCardAsUsed()
    }

    /**
     * A card source is sent only when the default method is a card; any other method sends null.
     */
    override suspend fun createSetupIntent(): StripeSetupIntent? {
        val source =
            (paymentDetails.value.data?.defaultPaymentMethod as? DefaultPaymentMethod.CardPaymentMethod)?.card?.source

        val setupResult = bookingRepository.createSetupIntent(region.code, region.currency.code, source)
        val setupIntent = setupResult.data

        val paymentConfig = paymentDetails.value.data?.paymentConfig

        // Both the server response and the loaded payment config are needed, because the
        // publishable key and account come from the config.
        return if (setupIntent != null && paymentConfig != null) {
            StripeSetupIntent(
                setupIntent.clientSecret,
                setupIntent.ephemeralKeySecret,
                setupIntent.customerId,
                paymentConfig.stripeInfo.publishableKey,
                paymentConfig.stripeInfo.account
            )
        } else {
            // A null result covers both a failed setup request and payment details that are not
            // loaded yet.
            null
        }
    }
}
