package com.bravaren.android.jupiter.offer.feature.booking.common

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedInvalidPan
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedNewPrice
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRegular
import com.bravaren.android.jupiter.base.ui.booking.UISheetPaymentFailedRoomSoldOut
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.core.domain.GlobalEvent
import com.bravaren.core.domain.GlobalEventDispatcher
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.InvalidPanError
import com.bravaren.core.domain.model.InvalidPriceError
import com.bravaren.core.domain.model.PaymentError
import com.bravaren.core.domain.model.RoomSoldOutError
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.VelocityMembershipInvalid
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.model.analytics.toDomain
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.JsonMapper
import com.bravaren.core.domain.utils.WebUriBuilder
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * This base class drives order finalization for a booking flow. It maps each OrderResult to a
 * payment intent, a failure sheet or success navigation, and runs a timer for payments that take
 * too long.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val webUriBuilder: WebUriBuilder,
    internal val bookingResources: BookingResources,
    protected val luxNavController: LuxNavController,
    private val analyticsManager: AnalyticsManager,
    private val globalEventDispatcher: GlobalEventDispatcher,
    private val jsonMapper: JsonMapper,
    private val snowplowRepository: SnowplowRepository,
    private val userProfileRepository: UserProfileRepository,
) : ViewModel(), InsuranceListener, BookingPaymentListener {

    private var analyticsParameters: AnalyticsParameters? = null
    private var orderStatus: OrderStatus? = null
    private var paymentJob: Job? = null
    private var paymentTooLongJob: Job? = null
    private var previousAttemptFailed = false

    val order: StateFlow<OrderModel?>
    private val _dialogState: MutableStateFlow<BookingDialogState>
    private val _dialogContent: MutableStateFlow<BookingDialogContent>
    private val uiModel: MutableStateFlow<BookingUiModel>
    internal val _bookingResult = MutableLiveData<BookingResultUiModel>()
    private val _paymentIntent = MutableStateFlow<PaymentIntent?>(null)

    internal fun paymentFailed(error: GenericError?) {
        // This is set on every failure path, before the error is mapped.
        previousAttemptFailed = true
        Timber.w("Payment failed: $error")
        val bookingError = when (error) {
            is CosmosError.TypedError -> {
                // Only the first typed error picks the sheet and the analytics reason. An empty
                // typedErrors list gives null here and falls to the else branch.
                when (val first = error.typedErrors.firstOrNull()) {
                    is InvalidPriceError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.failureReason)
                        UISheetPaymentFailedNewPrice(
                            title = bookingResources.paymentFailedNewPriceTitle,
                            description = bookingResources.paymentFailedNewPriceDescription,
                            oldPrice = first.content.oldPrice.amount(currency),
                            newPrice = first.content.newPrice.amount(currency),
                            token = first.content.bookingToken
                        )
                    }

                    is RoomSoldOutError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.failureReason)
                        UISheetPaymentFailedRoomSoldOut(
                            title = bookingResources.paymentFailedSoldOutTitle,
                            subtitle = bookingResources.paymentFailedSoldOutDescription,
                            allowRetry = first.allowRetry,
                            buttonText = first.message
                        )
                    }

                    is VelocityMembershipInvalid -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.type)
                        UISheetPaymentFailedRegular(
                            title = first.title ?: bookingResources.paymentFailedKnownTitle,
                            subtitle = bookingResources.paymentFailedVelocityInvalid,
                            buttonText = bookingResources.returnToCheckoutButton,
                            allowRetry = false
                        )
                    }

                    is PaymentError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, first.failureReason)
                        UISheetPaymentFailedRegular(
                            title = bookingResources.paymentFailedUnknownTitle,
                            subtitle = first.message,
                            buttonText = if (first.allowRetry) bookingResources.tryAgainButton else bookingResources.returnToCheckoutButton,
                            allowRetry = first.allowRetry
                        )
                    }

                    is InvalidPanError -> {
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, first.failureReason)
                        UISheetPaymentFailedInvalidPan(
                            title = bookingResources.invalidPanModalTitle,
                            subtitle = first.message,
                            buttonText = bookingResources.invalidPanModalButton,
                            allowRetry = first.allowRetry
                        )
                    }

                    else -> {
                        // Only the toString fallback is cut to 100 characters, because .take(100)
                        // binds tighter than ?:. A failureReason from the typed error or from the
                        // CosmosError is sent at full length.
                        val failureReason =
                            first?.failureReason ?: error.failureReason ?: error.toString()
                                .take(100)
                        sendCheckoutEvent(AnalyticEvent.FAILED_BOOKING, failureReason)
                        UISheetPaymentFailedRegular(
                            title = bookingResources.paymentFailedUnknownTitle,
                            subtitle = bookingResources.paymentFailedUnknownDescription,
                            buttonText = bookingResources.returnToCheckoutButton,
                            allowRetry = false
                        )
                    }
                }
            }

            is CosmosError.TextError -> {
                sendCheckoutEvent(
                    AnalyticEvent.FAILED_BOOKING,
                    error.failureReason ?: "unknown reason - plain text"
                )
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedKnownTitle,
                    subtitle = bookingResources.paymentFailedKnownDescription + "\n" + error.failureReason,
                    buttonText = bookingResources.returnToCheckoutButton,
                    allowRetry = false
                )
            }

            is AppError.PaymentError.Failed3DSVerificationError -> {
                sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, error.message)
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedKnownTitle,
                    subtitle = bookingResources.paymentFailed3DSDescription,
                    buttonText = bookingResources.tryAgainButton,
                    allowRetry = true
                )
            }

            is AppError.PaymentError.FailedOTPVerificationError -> {
                // An OTP failure reuses the 3DS text and allows a retry, like a failed 3DS check.
                sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, "failed_otp")
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedKnownTitle,
                    subtitle = bookingResources.paymentFailed3DSDescription,
                    buttonText = bookingResources.tryAgainButton,
                    allowRetry = true
                )
            }

            else -> {
                sendCheckoutEvent(AnalyticEvent.FAILED_PAYMENT, error?.toString() ?: "unknown error")
                UISheetPaymentFailedRegular(
                    title = bookingResources.paymentFailedUnknownTitle,
                    subtitle = bookingResources.paymentFailedUnknownDescription,
                    buttonText = bookingResources.returnToCheckoutButton,
                    allowRetry = false
                )
            }
        }
        // Clearing the status means the next finalizeOrder call gets no status from the failed
        // attempt.
        orderStatus = null
        // Content and result are set before the state turns SHOWN, so an observer reacting to
        // SHOWN already sees the failure values.
        _dialogContent.value = BookingDialogContent.BOOKING_FAILED
        _bookingResult.value = BookingResultUiModel(
            status = BookingResultStatus.FAILED,
            url = "",
            bookingError = bookingError,
            bookingSuccess = null
        )
        _dialogState.value = BookingDialogState.SHOWN
        // A cleared intent also means the next paymentContinue starts a fresh too-long timer.
        _paymentIntent.value = null
    }

    private fun paymentSuccess(data: OrderResult.FinishedOrder) {
        val parameters: List<SnowplowContext>? =
            data.analyticsParameters?.snowplowContexts?.toDomain(jsonMapper)

        sendPurchaseSuccessEvent(parameters)
        sendCheckoutEvent(AnalyticEvent.COMPLETE_PURCHASE)
        data.analyticsParameters?.onCompletedEvents?.forEach {
            snowplowRepository.trackEvent(it)
        }
        // The PAN validation success event needs both the flag and analytics parameters from an
        // earlier result. If either is missing, nothing is sent.
        if (uiModel.value.isPanValidationRequired) {
            analyticsParameters?.let {
                analyticsManager.send(
                    AnalyticEvent.SUCCESS_PAN_VALIDATION,
                    mapOf(
                        AnalyticsParam.INTERNAL_ORDER_ID to it.uuid,
                        AnalyticsParam.ITEM_ID to it.id
                    )
                )
            }
        }

        // Go back and wait for the transition to finish before opening the success page, so the
        // two navigations do not overlap.
        launch {
            luxNavController.navigateBack()
            waitForTransition()
            val destination: NavigationDestination = NavigationDestination.PaymentSuccess
            val navModel = webUriBuilder.buildPaymentSuccessPage(data.url)
            // The success page URL travels in the destination bundle as a JSON-encoded nav model
            destination.bundle.remove("nav_model")
            if (navModel != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(navModel))
                )
            }
            luxNavController.navigate(destination)
            // The purchase event goes out only after navigation. The item id is null when no order
            // is loaded.
            globalEventDispatcher.dispatchEvent(GlobalEvent.SUCCESSFUL_PURCHASE, order.value?.item?.id)
            // The tier is refreshed only for members above BASE.
            if (userProfileRepository.subscriberTier.value != User.SubscriberTier.BASE) {
                userProfileRepository.refreshSubscriberTier()
            }
        }

    }

    /**
     * Each call replaces paymentJob with the new coroutine. Verification codes and PayPal nonces
     * are passed through to finalizeOrder.
     */
    private fun paymentContinue(verificationCode: String? = null, payPalAccountNonce: PayPalAccountNonce? = null) {
        paymentJob = viewModelScope.launch {

            // In the Stripe confirmation case checkOrderStatus left the too-long timer running, so
            // it is not started again here. A null or other intent starts it.
            if (_paymentIntent.value !is PaymentIntent.StripeConfirmPaymentIntent) {
                startPaymentTooLongJob()
            }

            val orderResult = finalizeOrder(
                payPalAccountNonce = payPalAccountNonce,
                orderStatus = orderStatus,
                verificationToken = verificationCode
            )

            checkOrderStatus(orderResult)
        }
    }

    private fun checkOrderStatus(orderResult: OrderResult) {
        // Analytics parameters are replaced only when the result carries them. Otherwise the last
        // known ones stay, and paymentSuccess reads them for the PAN validation event.
        orderResult.analyticsParameters?.let { analyticsParameters = it }

        var cancelPaymentTooLongJob = true

        when (orderResult) {
            is OrderResult.ApproveWaitingOrder -> {
                orderStatus = orderResult.data.orderStatus
                // Google Pay gets its own intent only for full payments. A deposit paid with
                // Google Pay that is not PayPal falls through to StripeConfirmPaymentIntent.
                _paymentIntent.value =
                    if (isSelectedMethodGooglePay() && !uiModel.value.isDepositPayment) {
                        // The clientSecret, the amount and paymentIntentParams must be present for
                        // the chosen branch, or the !! throws inside paymentJob.
                        PaymentIntent.StripeGooglePayIntent(orderResult.data.paymentIntent.clientSecret!!)
                    } else if (isSelectedMethodPayPal()) {
                        PaymentIntent.PayPalPaymentMethodIntent(
                            currencyCode = currency.code,
                            amountCents = orderResult.data.paymentIntent.amount!!,
                            clientToken = orderResult.data.paymentIntent.clientSecret!!
                        )
                    } else {
                        // The too-long timer keeps running while the Stripe confirmation is pending
                        cancelPaymentTooLongJob = false
                        PaymentIntent.StripeConfirmPaymentIntent(
                            clientSecret = orderResult.data.paymentIntent.clientSecret!!,
                            params = orderResult.data.paymentIntentParams!!
                        )
                    }
            }

            is OrderResult.FailedOrder -> {
                paymentFailed(orderResult.data)
            }

            is OrderResult.FinishedOrder -> {
                paymentSuccess(orderResult)
            }

            is OrderResult.VerificationNeededOrder -> {
                paymentVerification()
            }

            is OrderResult.BridgePayWaitingOrder -> {
                // The BridgePay status is kept so that the next finalizeOrder call can continue
                // this order.
                orderStatus = orderResult.orderStatus
                paymentBridgeCashier(orderResult.data)
            }

            else -> Unit
        }
        // The timer is stopped after every result except a pending Stripe confirmation. That
        // includes FailedOrder, FinishedOrder and results the when ignores.
        if (cancelPaymentTooLongJob) {
            paymentTooLongJob?.cancel()
        }
    }

}
