package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braintreepayments.api.PayPalAccountNonce
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.booking.PartnershipEarn
import com.bravaren.core.domain.model.offer.BookingToken
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.OrderRecipientDetails
import com.bravaren.core.domain.model.order.OrderResult
import com.bravaren.core.domain.model.order.OrderStatus
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import com.stripe.android.googlepaylauncher.GooglePayLauncher
import com.stripe.android.googlepaylauncher.GooglePayPaymentMethodLauncher
import com.stripe.android.payments.paymentlauncher.PaymentResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.abs

abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order>(
    protected val bookingResources: BookingResources,
    private val analyticsManager: AnalyticsManager,
    private val snackbarProvider: SnackbarProvider,
    private val paymentDetails: StateFlow<Resource<PaymentDetails, String>>,
    private val bookingData: BookingData
) : ViewModel(), InsuranceListener, BookingPaymentListener {

    private var decodedToken: BookingToken? = null
    abstract val numberOfPackages: Int?

    /* Form Validation */
    private var isTravelerDetailsFormValid = false
    private var isRecipientDetailsFormValid = false
    /**
     * Goes negative when credits, gift cards or points exceed the amount due.
     */
    private var leftToPayByCard = 0.0
    private var lastLinkedPartnership: PartnershipEarn? = null

    protected val _dialogState = MutableStateFlow(BookingDialogState.HIDDEN)
    private val uiModel = MutableStateFlow(BookingUiModel())
    protected val _bookingResult = MutableLiveData<BookingResultUiModel?>()
    private val _linkedPartnership = MutableStateFlow<PartnershipEarn?>(null)

    // Lowers the applied Velocity amount when it exceeds what is left to pay,
    // removing it entirely once it would fall below the minimum burn amount
    private fun reduceVelocityPointsIfNeeded(): VelocityPointReductionResult {
        // A negative leftToPayByCard means the applied amounts exceed the total. Nothing is
        // reduced when the total is still covered or no Velocity amount is applied.
        if (leftToPayByCard >= 0 || appliedVelocityAmount.value == 0.0) {
            return VelocityPointReductionResult.NotReduced
        }

        // Without a Velocity config, the applied Velocity amount is removed and the function
        // returns Removed straight from inside run.
        val velocityConfig = paymentDetails.value.data?.paymentConfig?.velocityConfig
            ?: onVelocityRemoved().run { return VelocityPointReductionResult.Removed }

        // This is the smallest allowed burn in currency, from points times rate. For example, 20
        // points at a burn rate of 0.5 gives 10.0.
        val minimumAmount = velocityConfig.burnMinimumPoints * velocityConfig.burnRate
        val difference = abs(leftToPayByCard)

        // With 50.0 applied and leftToPayByCard at -15.0, the new value is 35.0, which is at least
        // 10.0, so 70 points stay applied. With 20.0 applied, 5.0 would remain, which is below the
        // minimum, so Velocity is removed instead.
        return if ((appliedVelocityAmount.value - difference) >= minimumAmount) {
            val newValue = appliedVelocityAmount.value - difference
            // toInt truncates toward zero, and the amount passed on is the unrounded newValue.
            // Points times rate can therefore come out slightly below the amount.
            val roundedPoints = (newValue / velocityConfig.burnRate).toInt()
            onVelocityUpdate(
                amount = newValue,
                points = roundedPoints
            )
            VelocityPointReductionResult.Reduced(roundedPoints)
        } else {
            onVelocityRemoved()
            VelocityPointReductionResult.Removed
        }
    }

    fun onAcceptNewPrice(bookingToken: String) {
        updateBookingToken(bookingToken)
        // Clearing the result and hiding the dialog returns the screen to the booking form under
        // the new token.
        _bookingResult.value = null
        _dialogState.value = BookingDialogState.HIDDEN
    }

    fun onCancelNewPrice() {
        navigateToUpdatedOfferDetails()
    }

    fun onCancelSoldOut() {
        navigateToUpdatedOfferDetails()
    }

    /*
    Handles the credit remove CTA click
    */
    fun onCreditRemoveClicked() {
        // Credits are zeroed first so the deposit and due-now values are recalculated from the new
        // credit amount.
        setAppliedCredits(0.0)
        updateDeposit()
        updateDueNow()
    }

    private fun applyPartnershipEarn(data: PartnershipEarn) {
        snackbarProvider.show(
            when (data.partnerCode) {
                Offer.OfferPartnership.OfferPartnerCode.KrisFlyer -> bookingResources.krisFlyerLinked(data.accountId)
                Offer.OfferPartnership.OfferPartnerCode.Vistara -> bookingResources.vistaraLinked(data.accountId)
                Offer.OfferPartnership.OfferPartnerCode.Velocity -> bookingResources.velocityLinked(data.accountId)

                else -> ""
            },
            SnackbarConfig(severity = SnackbarSeverity.Success)
        )

        // Both fields are set here, but unlinkPartnership clears only _linkedPartnership, so
        // lastLinkedPartnership keeps the previous link.
        _linkedPartnership.value = data
        lastLinkedPartnership = data
        analyticsManager.send(
            AnalyticEvent.APPLY_FREQUENT_FLYER_MEMBERSHIP,
            mapOf(
                AnalyticsParam.ITEM_ID to offer.id,
                AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                AnalyticsParam.FREQUENT_FLYER_TYPE to data.partnerCode.toAnalytics()
            )
        )
    }

    fun unlinkPartnership() {
        _linkedPartnership.value = null
    }

    /*
    Handles the apply gift card CTA click
    */
    private fun onGiftCardAddClicked() {
        launch {
            _dialogContent.value = BookingDialogContent.REDEEM_GIFT_CARD
            _dialogState.value = BookingDialogState.SHOWN
        }
    }

    fun onGiftCardRedeemed(currencyCode: String, amount: Double) {
        if (currencyCode == currency.code) {
            applyGiftCard()
        }
    }

    /*
    Handles the remove promo code CTA click
    */
    private fun onPromoCodeRemoveClicked() {
        // This is read before promoCode is cleared, so it reflects the state while the promo code
        // was still applied.
        val useCreditsFirst = isCreditsNotAllowed()
        promoCode = null
        if (useCreditsFirst) {
            setAppliedCredits(0.0)
        }
    }

    /*
    Handles the terms and conditions check change
    */
    fun onTermsCheckChanged(checked: Boolean) {
        // Checking the box clears the terms error. Unchecking it keeps whatever error flag was
        // already set.
        uiModel.update { uiModel ->
            uiModel.copy(
                termsChecked = checked,
                showTermsError = if (checked) false else uiModel.showTermsError
            )
        }
    }

    /*
    Handles the confirmation item selection change
    */
    fun onConfirmationItemSelected(item: ConfirmationItemUiModel, isSelected: Boolean) {
        uiModel.update { uiModel ->
            uiModel.confirmationItems?.toMutableList()?.let { list ->
                val index = list.indexOf(item)
                val updatedItem = list[index].copy(
                    isChecked = isSelected
                )
                list[index] = updatedItem
                uiModel.copy(confirmationItems = list)
            } ?: uiModel
        }
    }

    /*
    Keeps a local reference on the traveler details validation result
    */
    fun onValidationResultChanged(isValid: Boolean, primaryGuest: PrimaryGuest) {
        // The guest is stored even when the form is invalid. The flag records validity separately.
        isTravelerDetailsFormValid = isValid
        bookingData.primaryGuest = primaryGuest
    }

    /*
     Keeps a local reference on the recipient details validation result
     */
    fun onValidationResultChanged(
        isValid: Boolean,
        recipientDetails: OrderRecipientDetails
    ) {
        isRecipientDetailsFormValid = isValid
        bookingData.recipientDetails = recipientDetails
    }

    fun handlePaymentResult(paymentResult: PaymentResult) {
        // A cancel is reported as a 3DS verification failure with "cancelled". A failure without a
        // message uses "unknown".
        if (paymentResult == PaymentResult.Canceled) {
            paymentFailed(AppError.PaymentError.Failed3DSVerificationError("cancelled"))
        } else if (paymentResult == PaymentResult.Completed) {
            // Completion continues without a PayPal nonce.
            paymentContinue(null)
        } else if (paymentResult is PaymentResult.Failed) {
            val message = paymentResult.throwable.message
            paymentFailed(AppError.PaymentError.Failed3DSVerificationError(message ?: "unknown"))
        }
    }

    fun handleGooglePaymentMethodResult(
        result: GooglePayPaymentMethodLauncher.Result
    ) {
        if (result == GooglePayPaymentMethodLauncher.Result.Canceled) {
            handlePaymentResult(PaymentResult.Canceled)
        } else if (result is GooglePayPaymentMethodLauncher.Result.Completed) {
            // Only the completed case starts payment, using the Stripe payment method id. Cancel
            // and failure are routed through handlePaymentResult.
            startPaymentProcess(result.paymentMethod.id)
        } else if (result is GooglePayPaymentMethodLauncher.Result.Failed) {
            handlePaymentResult(
                PaymentResult.Failed(result.error)
            )
        }
    }

    fun handleGooglePaymentResult(
        result: GooglePayLauncher.Result
    ) {
        handlePaymentResult(
            when (result) {
                // The when is exhaustive over the launcher results, so every result maps to
                // exactly one PaymentResult.
                GooglePayLauncher.Result.Canceled -> PaymentResult.Canceled
                GooglePayLauncher.Result.Completed -> PaymentResult.Completed
                is GooglePayLauncher.Result.Failed -> PaymentResult.Failed(result.error)
            }
        )
    }

    fun handlePayPalPaymentResult(payPalAccountNonce: PayPalAccountNonce) {
        Timber.tag("PayPal").d("success $payPalAccountNonce")
        paymentContinue(nonce = payPalAccountNonce)
    }

    fun handlePayPalPaymentResult(error: Exception) {
        Timber.tag("PayPal").e(error)
        // The failure path runs inside viewModelScope, while the success path continues
        // synchronously.
        viewModelScope.launch {
            handlePaymentResult(PaymentResult.Failed(error))
        }
    }

    private fun refreshExpiredOrder(
        newToken: String
    ) {
        updateBookingToken(newToken)
    }

    private fun sendRefreshExpiredOrderEvent(userChoseYes: Boolean) {
        // decodedToken may be null, in which case the item id and type are sent as null.
        val eventValue = if (userChoseYes) "continue_booking" else "back_to_offer"
        analyticsManager.send(
            AnalyticEvent.REFRESH_ORDER_AFTER_TIMEOUT,
            mapOf(
                AnalyticsParam.ITEM_ID to decodedToken?.offerId,
                AnalyticsParam.ITEM_TYPE to decodedToken?.offerType?.toAnalytics(),
                AnalyticsParam.REFRESH_EXPIRED_ORDER_DECISION to eventValue
            )
        )
    }

    abstract fun updateBookingToken(bookingToken: String)
    abstract fun navigateToUpdatedOfferDetails()
    abstract suspend fun assertLoggedIn()
    abstract fun onSummaryClicked()
    abstract fun onPromoCodeAddClicked()
    abstract suspend fun createOrder(region: String, param: Param, cartId: String): Resource<OrderModel, CosmosError>
    abstract suspend fun afterOrderLoaded()
    abstract suspend fun finalizeOrder(
        orderStatus: OrderStatus,
        verificationToken: String,
        payPalAccountNonce: PayPalAccountNonce
    ): OrderResult
    abstract val isUpgradedOrder: Boolean

    /**
     * feePercentage is a fraction, not a percent. For example, 200.0 with 0.02 gives 4.0.
     */
    private fun getFee(value: Double, feePercentage: Double) = value * feePercentage

    companion object
}
