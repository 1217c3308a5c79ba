package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.booking.common.stripe.PaymentIntent
import com.bravaren.android.jupiter.offer.feature.partnership.VelocityResources
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.booking.PartnershipBurn
import com.bravaren.core.domain.model.booking.VelocityMember
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.order.AdditionalPaymentInfo
import com.bravaren.core.domain.model.order.DepositPaymentType
import com.bravaren.core.domain.model.order.MerchantFees
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentType
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.paymentRounded
import com.bravaren.feature.insurance.InsuranceListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.time.Duration.Companion.seconds
import timber.log.Timber

/**
 * Shared booking flow: tracks the applied Velocity points payment, credits and UI state, and turns
 * them into the payment list in bookingData before the order is finalized.
 */
abstract class BookingViewModel<
        Param : NavigationDestination.BasicBookParam,
        OrderModel : Order,
        >(
    private val bookingResources: BookingResources,
    private val velocityResources: VelocityResources,
    private val snackbarProvider: SnackbarProvider,
    private val paymentMethodProcessor: PaymentMethodProcessor,
) : ViewModel(), BookingPaymentListener, InsuranceListener {

    val uiModel = MutableStateFlow(BookingUiModel())
    private val _bookingResult = MutableLiveData<BookingResultUiModel?>()

    private val _paymentIntent = MutableStateFlow<PaymentIntent?>(null)

    private var paymentTooLongJob: Job? = null
    val paymentIsTooLong: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val _order = MutableStateFlow<OrderModel?>(null)

    val paymentDetails = paymentMethodProcessor.paymentDetails
    /**
     * Null while no Velocity points are applied. When it is null, no Velocity payment is added to
     * bookingData.payments.
     */
    private var velocityPayment: Payment? = null
    private val _appliedVelocityAmount = MutableStateFlow(0.0)

    protected var appliedCredits: Double = 0.0
    protected val bookingData: BookingData = BookingData()

    override fun onVelocityApplied(member: VelocityMember, amount: Double, points: Int) {
        _appliedVelocityAmount.value = amount
        velocityUpdateUi(amount, points)
        // The member's name, membership id and points go with the payment. onVelocityUpdate later
        // changes only the amount and points.
        velocityPayment = Payment(
            amount = amount,
            type = PaymentType.Velocity,
            cvv = null,
            additionalInfo = AdditionalPaymentInfo(
                firstName = member.firstName,
                lastName = member.lastName,
                membershipId = member.membershipId,
                velocityPoints = points
            )
        )
        updateDueNow()
        showPointsAppliedMessage(points)
        sendPartnershipUseEvent(
            PartnershipBurn(Offer.OfferPartnership.OfferPartnerCode.Velocity, points, amount)
        )
    }

    private fun showPointsAppliedMessage(points: Int) {
        // If PayPal was the default method, it is cleared and a warning is shown instead of the
        // success message.
        when (paymentDetails.value.data?.defaultPaymentMethod) {
            com.bravaren.core.domain.model.payment.DefaultPaymentMethod.PayPalPaymentMethod -> {
                paymentMethodProcessor.setDefaultPaymentMethod(null)
                snackbarProvider.show(
                    message = velocityResources.velocityAppliedWithPayPal(points),
                    config = SnackbarConfig(variant = SnackbarSeverity.Warning, duration = SnackbarDuration.LONG)
                )
            }

            else                                                                                  -> {
                snackbarProvider.show(
                    message = velocityResources.velocityAppliedWithoutPayPal(points),
                    config = SnackbarConfig(variant = SnackbarSeverity.Success, duration = SnackbarDuration.MEDIUM)
                )
            }
        }
    }

    private fun velocityUpdateUi(amount: Double, points: Int) {
        uiModel.update {
            it.copy(
                velocityRow = amount.takeIf { it > 0.0 }?.let {
                    VelocityRowUiModel(
                        title = bookingResources.pointsAmountText(points),
                        description = bookingResources.pointsDiscountAmountText(it, currency)
                    )
                }
            )
        }
    }

    private fun onVelocityUpdate(amount: Double, points: Int) {
        Timber.d("onVelocityUpdate: $amount, points=$points")
        _appliedVelocityAmount.value = amount
        // Only changes the UI and the payment when points were applied before. Otherwise only the
        // applied amount flow is updated.
        velocityPayment?.let { payment ->
            velocityUpdateUi(amount, points)
            velocityPayment =
                payment.copy(
                    amount = amount,
                    additionalInfo = payment.additionalInfo?.copy(velocityPoints = points)
                )
            updateDueNow()
        }
    }

    override fun onVelocityRemoved() {
        Timber.d("onVelocityRemoved")
        _appliedVelocityAmount.value = 0.0
        uiModel.update {
            it.copy(
                velocityRow = null
            )
        }
        // Cleared so the next payment build leaves out the Velocity payment.
        velocityPayment = null
        updateDueNow()
    }

    private fun isSelectedMethodPayPal(): Boolean {
        return paymentDetails.value.data?.defaultPaymentMethod is com.bravaren.core.domain.model.payment.DefaultPaymentMethod.PayPalPaymentMethod
    }

    private fun isSelectedMethodGooglePay(): Boolean {
        return paymentDetails.value.data?.defaultPaymentMethod is com.bravaren.core.domain.model.payment.DefaultPaymentMethod.GooglePaymentMethod
    }

    internal fun showExpiredCardError() {
        snackbarProvider.show(
            message = bookingResources.expiredCardErrorText,
            config = SnackbarConfig(variant = SnackbarSeverity.Warning, duration = SnackbarDuration.SHORT)
        )
    }

    private var paymentJob: Job? = null

    private fun startPaymentTooLongJob() {
        // Cancelling first means each new start restarts the full 30 seconds. The flag goes back
        // to false at the start of every run.
        paymentTooLongJob?.cancel()
        paymentTooLongJob = viewModelScope.launch {
            paymentIsTooLong.value = false
            delay(30.seconds)
            paymentIsTooLong.value = true
        }
    }

    private fun startPaymentProcess(paymentMethodId: String? = null) {
        // Cancels any earlier attempt so only the latest tap goes on to fill bookingData and
        // finalize the order.
        val currentJob = paymentJob
        currentJob?.cancel()
        paymentJob = viewModelScope.launch {
            val details = paymentDetails.value.data
            val selectedMethod = details?.defaultPaymentMethod
            // Exact comparison: when nothing is left to pay by card, the booking can go ahead
            // without a usable saved method.
            val isLeftToPayByCardZero = leftToPayByCard == 0.0
            val canProceed = isLeftToPayByCardZero ||
                    (
                            selectedMethod != null &&
                                    !selectedMethod.isExpiredCard &&
                                    !selectedMethod.isCVVNeeded
                            )
            // Both errors are set in one update before bailing out, so the user sees the terms and
            // payment method problems together.
            uiModel.update {
                it.copy(
                    showTermsError = !it.termsChecked,
                    showDepositTermsMessage = !canProceed
                )
            }
            // Returns before anything in bookingData is changed, so a rejected attempt leaves the
            // previous booking data as it was.
            if (!uiModel.value.termsChecked || !canProceed) {
                return@launch
            }

            // Extra payment details, set for deposit payments
            var additionalPaymentInfo: AdditionalPaymentInfo? = null
            order.value?.paymentSummary?.depositDetails?.asPayment()?.let {
                if (uiModel.value.isDepositPayment) {
                    // A deposit paid by Google Pay with no payment method id yet only emits a
                    // Google Pay intent for leftToPayByCard and stops, so no payments are built on
                    // this pass.
                    if (paymentMethodId == null && isSelectedMethodGooglePay()) {
                        _paymentIntent.value =
                            PaymentIntent.StripeGooglePaymentMethodIntent(
                                currency = currency.code,
                                totalPriceFormatted = leftToPayByCard
                            )
                        return@launch
                    } else {
                        // Deposit flags and the service fee are set only when the order has
                        // deposit details and the UI is in deposit mode.
                        bookingData.depositOrder = true
                        additionalPaymentInfo = AdditionalPaymentInfo(
                            depositPaymentType = DepositPaymentType.Initial,
                            isDeposit = true
                        )
                        bookingData.serviceFee = it.calculateFee(appliedCredits)
                    }
                }
            }

            // Build the payments that make up the booking
            bookingData.payments = mutableListOf<Payment>()
                .apply {
                    // A credit payment is added only for a positive credit balance.
                    if (appliedCredits > 0) {
                        add(Payment(appliedCredits, PaymentType.Credit, null, null, null))
                    }
                    velocityPayment?.let { add(it) }
                    // A negative remainder is clamped to 0.0 and then dropped, so no method
                    // payment is added. For example, -5.0 becomes 0.0 and nothing is added.
                    leftToPayByCard
                        .coerceAtLeast(minimumValue = 0.0)
                        .takeIf { it > 0 }
                        ?.let { amount ->
                            when (selectedMethod) {
                                DefaultPaymentMethod.AtomePaymentMethod -> add(
                                    Payment(
                                        amount,
                                        PaymentType.Atome,
                                        null,
                                        null,
                                        null,
                                        additionalPaymentInfo
                                    )
                                )

                                DefaultPaymentMethod.ShopBackPaymentMethod -> add(
                                    Payment(
                                        amount,
                                        PaymentType.ShopBack,
                                        null,
                                        null,
                                        null,
                                        additionalPaymentInfo
                                    )
                                )

                                DefaultPaymentMethod.GooglePaymentMethod ->
                                    add(
                                        Payment(
                                            amount,
                                            PaymentType.Stripe,
                                            paymentMethodId,
                                            null,
                                            null,
                                            additionalPaymentInfo
                                        )
                                    )

                                DefaultPaymentMethod.PayPalPaymentMethod -> add(
                                    Payment(
                                        amount,
                                        PaymentType.PayPal,
                                        null,
                                        null,
                                        null,
                                        additionalPaymentInfo
                                    )
                                )

                                is DefaultPaymentMethod.CardPaymentMethod ->
                                    add(
                                        Payment(
                                            amount,
                                            PaymentType.Stripe,
                                            selectedMethod.card.source,
                                            selectedMethod.card.saveCard,
                                            selectedMethod.card.cvv,
                                            additionalPaymentInfo
                                        )
                                    )

                                else -> Timber.d("Unknown payment type: $selectedMethod")
                            }
                        }
                    // The discount is added as its absolute value, so a promo stored as -20.0
                    // gives a Promo payment of 20.0.
                    _order.value?.paymentSummary?.promo?.let { promo ->
                        promo.discount?.let { discount ->
                            add(
                                Payment(
                                    abs(discount),
                                    PaymentType.Promo,
                                    promo.id,
                                    null,
                                    null
                                )
                            )
                        }
                    }
                }
                .toList()
            // Null unless the fee is positive and the default method has a merchant fee id. The
            // amount is passed through paymentRounded.
            bookingData.merchantFees =
                getPaymentFee()
                    .takeIf { it > 0 }
                    ?.let {
                        paymentDetails.value.data?.merchantFeeForDefaultPaymentMethod?.id?.let { merchantFeeId ->
                            MerchantFees(
                                merchantFeeId = merchantFeeId,
                                feeAmount = it.paymentRounded()
                            )
                        }
                    }

            // The pending state is shown before finalizeOrder runs, using the current order poll
            // status text.
            _bookingResult.value = BookingResultUiModel(
                BookingResultStatus.PENDING,
                "",
                null,
                PendingResultUiModel(
                    bookingResources.getBookingStatusText(
                        status = paymentProcessor.orderPollStatus.value
                    ),
                    false
                )
            )

            // Null when there are no confirmation items. Otherwise holds only the values of the
            // selected ones.
            bookingData.selectedConfirmationItemValues =
                uiModel.value.confirmationItems?.filter { it.isSelected }?.map { it.value }

            // Started just before finalizeOrder, so the 30-second window covers the order call and
            // the status check.
            startPaymentTooLongJob()

            val result = finalizeOrder()
            checkOrderStatus(orderResult = result)
        }
    }

}
