package com.bravaren.android.jupiter.offer.feature.booking.common

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.booking.MembershipUpgradeResponse
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.BridgePayCashier
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.insurance.InsuranceListener
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Base for booking screens. It tracks the booking step, the result dialog and the payment flow,
 * and maps the back button onto them.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    private val paymentMethodProcessor: PaymentMethodProcessor,
    protected val luxNavController: LuxNavController,
    protected val moshi: Moshi,
    private val analyticsManager: AnalyticsManager,
    private val loyaltyMapper: LoyaltyMapper,
) : ViewModel(), InsuranceListener, BookingPaymentListener {

    private var analyticsParameters: AnalyticsParameters? = null
    private var membershipUpgrade: MembershipUpgradeResponse? = null
    private var orderStatus: OrderStatus? = null
    private var paymentJob: Job? = null
    /**
     * Throws UninitializedPropertyAccessException if read before a subclass assigns it.
     */
    private lateinit var param: Param

    private val _bookingStep = MutableStateFlow<BookingStep>(BookingStep.EnterGuests)
    val bookingStep: StateFlow<BookingStep> = _bookingStep.asStateFlow()

    private val _dialogState = MutableStateFlow(BookingDialogState.HIDDEN)
    protected val _dialogContent = MutableStateFlow(BookingDialogContent.ERROR_FATAL)

    private val loyaltyUiModel: StateFlow<LoyaltyBookingUiModel?> = MutableStateFlow(null)

    internal val _bookingResult = MutableLiveData<BookingResultUiModel?>()
    private val _paymentIntent = MutableStateFlow<PaymentIntent?>(null)
    internal val paymentIsTooLong = MutableStateFlow(false)

    private val isOfferSaved: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Sends the OTP start event, opens the verification screen and suspends until it returns. It
     * then either continues the payment with the returned token or reports a failure.
     */
    private fun paymentVerification() {
        viewModelScope.launch {
            // The map is empty when analyticsParameters is null. The same map is reused for the
            // success event.
            val analyticsMap = buildMap {
                analyticsParameters?.let { analyticsParameters ->
                    putAll(
                        mapOf(
                            AnalyticsParam.CHECKOUT_PRICE to analyticsParameters.price,
                            AnalyticsParam.CHECKOUT_CURRENCY to analyticsParameters.currency,
                            AnalyticsParam.ITEM_ID to analyticsParameters.id,
                            AnalyticsParam.ITEM_TYPE to analyticsParameters.type?.toAnalytics(),
                            AnalyticsParam.INTERNAL_ORDER_ID to analyticsParameters.uuid,
                            AnalyticsParam.PURCHASE_METHOD to bookingData.payments.toAnalytics(paymentDetails.value.data?.defaultPaymentMethod),
                        ),
                    )
                }
            }
            analyticsManager.send(AnalyticEvent.OTP_VERIFICATION_START, analyticsMap)

            val destination = NavigationDestination.BookingPaymentVerification.Enter
            val param = NavigationDestination.BookingPaymentVerification.Param(
                analyticsParameters = analyticsParameters,
                paymentMethod = bookingData.payments.toAnalytics(paymentDetails.value.data?.defaultPaymentMethod),
            )
            // The param reaches the destination as encoded JSON in its bundle
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.BookingPaymentVerification.Param::class.java)
                        .toJson(param),
                ),
            )
            luxNavController.navigate(destination)
            // Suspends until the verification screen returns. A null bundle or a missing
            // "nav_model" makes verificationResult null, which falls to the generic failure
            // branch.
            val bundle = luxNavController.waitForResult()
            val verificationResult = bundle?.getString("nav_model")?.let { navModel ->
                try {
                    moshi.adapter(NavigationDestination.BookingPaymentVerification.Result::class.java)
                        .fromJson(Uri.decode(navModel))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e, "Failed to parse nav model")
                    // A malformed result is logged and rethrown. That ends the coroutine without
                    // reaching paymentFailed.
                    throw e
                }
            }

            when (verificationResult?.resultType) {
                NavigationDestination.BookingPaymentVerification.ResultType.VERIFIED -> {
                    analyticsManager.send(AnalyticEvent.OTP_VERIFICATION_SUCCESS, analyticsMap)
                    paymentContinue(verificationResult?.token)
                }

                NavigationDestination.BookingPaymentVerification.ResultType.CANCELLED,
                NavigationDestination.BookingPaymentVerification.ResultType.BLOCKED
                -> {
                    // Waits 1.5 s before reporting the OTP failure.
                    delay(1500L)
                    paymentFailed(AppError.PaymentError.FailedOTPVerificationError)
                }

                else -> {
                    delay(1500L)
                    paymentFailed(AppError.PaymentError.GenericFailedError)
                }
            }
        }
    }

    /**
     * Hands the order to the BridgePay cashier screen and maps its result onto continue, cancelled
     * or failed.
     */
    private fun paymentBridgeCashier(bridgePayCashier: BridgePayCashier) {
        viewModelScope.launch {
            val destination = NavigationDestination.BridgePay.Enter
            val param = NavigationDestination.BridgePay.Param(
                orderId = orderStatus?.id!!,
                bridgePayCashier = bridgePayCashier,
            )
            // The param reaches the destination as encoded JSON in its bundle
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.BridgePay.Param::class.java)
                        .toJson(param),
                ),
            )
            luxNavController.navigate(destination)
            val bundle = luxNavController.waitForResult()
            val result = bundle?.let {
                it.getString("nav_model")?.let { navModel ->
                    try {
                        moshi.adapter(NavigationDestination.BridgePay.Result::class.java)
                            .fromJson(Uri.decode(navModel))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e, "Failed to parse nav model")
                        throw e
                    }
                }?.result
            }
            // Every outcome waits 1.5 s first. The else branch waits another 1.5 s, 3 s in total.
            delay(1500L)
            when (result) {
                NavigationDestination.BridgePay.BridgePayResult.SUCCESS -> paymentContinue(null)
                NavigationDestination.BridgePay.BridgePayResult.CANCELLED -> paymentFailed(AppError.PaymentError.CancelledError)
                else -> {
                    delay(1500L)
                    paymentFailed(AppError.PaymentError.GenericFailedError)
                }
            }
        }
    }

    /**
     * Checks run in order. An expired-token dialog swallows back. Then a pending payment blocks
     * it. Then result and dialog resets consume it. Only when nothing is consumed does the step
     * change.
     */
    fun onBackPressed() {
        if (expiredTokenDialogShown()) {
            return
        }

        // A pending payment can't be left before it is reported as taking too long
        if (_bookingResult.value?.result == BookingResultStatus.PENDING && !paymentIsTooLong.value) {
            return
        }

        var consumedEvent: Boolean = false

        // && binds tighter than ||, so this reads (PENDING and too long) or FAILED.
        if (_bookingResult.value?.result == BookingResultStatus.PENDING && paymentIsTooLong.value || _bookingResult.value?.result == BookingResultStatus.FAILED) {
            _bookingResult.value = null
            _paymentIntent.value = null // stop payment checks if any running
            paymentJob?.cancel()
            // The result reset and the dialog hide below may both happen on one press. Either one
            // stops step navigation.
            consumedEvent = true
        }

        if (_dialogState.value != BookingDialogState.HIDDEN) {
            _dialogState.value = BookingDialogState.HIDDEN
            consumedEvent = true
        }

        if (!consumedEvent) {
            when (bookingStep.value) {
                BookingStep.Pay -> {
                    // Sent before the reset below, so IS_PAYMENT_DETAILS_SET reports the value
                    // from before going back.
                    analyticsManager.send(
                        AnalyticEvent.CHECKOUT_BACK_TO_STEP1,
                        mapOf(
                            AnalyticsParam.ITEM_ID to analyticsParameters?.id,
                            AnalyticsParam.ITEM_TYPE to analyticsParameters?.type?.toAnalytics(),
                            AnalyticsParam.PRICE to analyticsParameters?.totalPrice,
                            AnalyticsParam.PRICE_CURRENCY to analyticsParameters?.currency,
                            AnalyticsParam.IS_PAYMENT_DETAILS_SET to paymentMethodProcessor.isPaymentDetailsSet(),
                        ),
                    )
                    paymentMethodProcessor.setPaymentDetailsSet(false)
                    _bookingStep.value = BookingStep.EnterGuests
                }
                BookingStep.EnterGuests -> {
                    // An unsaved offer prompts the save dialog instead of leaving.
                    if (isOfferSaved.value) {
                        navigateToPreviousStep()
                    } else {
                        _dialogContent.value = BookingDialogContent.SAVE_OFFER
                        _dialogState.value = BookingDialogState.SHOWN
                    }
                }
                BookingStep.LuxPlusUpgrade -> {
                    membershipUpgrade?.let {
                        // Sends the upgrade analytics with both extra values null before leaving
                        // the screen.
                        loyaltyMapper.sendAnalytics(it.analyticsParameters, null, null)
                    }
                    luxNavController.navigateBack()
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    /**
     * Goes back to the Lux Plus upgrade step when a loyalty model is present, otherwise leaves the
     * screen.
     */
    private fun navigateToPreviousStep() {
        if (loyaltyUiModel.value != null) {
            _bookingStep.value = BookingStep.LuxPlusUpgrade
        } else {
            luxNavController.navigateBack()
        }
    }
}
