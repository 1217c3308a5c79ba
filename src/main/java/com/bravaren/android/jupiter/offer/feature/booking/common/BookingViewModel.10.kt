package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.AnalyticsParameters
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarDuration
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.paymentRounded
import com.bravaren.feature.insurance.InsuranceListener
import com.bravaren.feature.insurance.InsuranceOption
import com.bravaren.feature.insurance.InsuranceSelection
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The lateinit fields must be assigned before any method is called. Reading one earlier throws
 * UninitializedPropertyAccessException.
 */
abstract class BookingViewModel<Param: NavigationDestination.BasicBookParam, OrderModel : Order>(): ViewModel(),
    InsuranceListener, BookingPaymentListener {
    private lateinit var param: Param
    private lateinit var order: StateFlow<OrderModel?>

    private var promoCode: String? = null
    private var analyticsParameters: AnalyticsParameters? = null

    private var appliedCredits: Double = 0.0
    private lateinit var uiModel: MutableStateFlow<BookingUiModel>
    private lateinit var _addPromoCodeButton: MutableStateFlow<UIButton<Unit>?>
    private lateinit var _addGiftCardButton: MutableStateFlow<UIButton<Unit>?>

    internal lateinit var bookingResources: BookingResources
    private lateinit var analyticsManager: AnalyticsManager
    private lateinit var snackbarProvider: SnackbarProvider
    private lateinit var paymentMethodProcessor: PaymentMethodProcessor
    private lateinit var paymentDetails: StateFlow<Resource<PaymentDetails, String>>
    private lateinit var depositResources: DepositResources

    /**
     * Full payment is dueNow plus insurance, minus credits and Velocity points, e.g. 1000 + 50 -
     * 200 - 100 = 750 before rounding. Deposit payment uses the deposit's own initial-payment
     * calculation. A null order counts dueNow as zero.
     */
    private fun getLeftToPay(forFullPayment: Boolean = getFullPaymentSelected()): Double {
        val paymentSummary = order.value?.paymentSummary
        val depositDetails = paymentSummary?.depositDetails?.asPayment()

        val topPay = if (forFullPayment)
            (paymentSummary?.dueNow.orZero() + getInsuranceAmount() - appliedCredits - appliedVelocityAmount.value)
        else
            depositDetails?.calculateInitialPayment(appliedCredits, getInsuranceAmount()).orZero()
        return topPay.paymentRounded()
    }

    private fun expiredTokenDialogShown() = uiModel.value.expiredTokenUiModel != null

    internal fun updateDeposit() {
        val paymentSummary = order.value?.paymentSummary
        val depositDetails = paymentSummary?.depositDetails
        val paymentSummaryDue = order.value?.paymentSummary
        if (paymentSummaryDue != null && depositDetails != null) {
            // Without a deposit payment model the UI state is left unchanged.
            val paymentModel = depositDetails.asPayment() ?: return
            uiModel.update {
                // The full-payment total adds the fee for full payment (true), while the deposit
                // amount below adds getPaymentFee(false), so the two figures can differ by more
                // than the deposit split.
                val dueNow = (paymentSummaryDue.dueNow + getInsuranceAmount() - appliedCredits + getPaymentFee(true)).amount(
                    currency = getCurrency(),
                )
                var depositCharge = paymentModel.secondPayment.amount(
                    currency = getCurrency(),
                )
                // The starting choice comes from the current UI state. The branches below may only
                // force it to full payment, never back to deposit.
                var fullPayment = !it.isDepositPayment
                var depositAvailable: Boolean
                var creditsWarning: String?
                if (paymentModel.secondPayment > appliedCredits) {
                    depositCharge = (paymentModel.secondPayment - appliedCredits).amount(
                        currency = getCurrency(),
                    )
                    depositAvailable = true
                    creditsWarning = null
                } else {
                    // Credits cover the second payment, so only full payment is possible
                    creditsWarning = bookingResources.formDepositCreditsWarningMessage
                    depositAvailable = false
                    fullPayment = true
                }
                val paymentMethodTypes = paymentDetails.value.data?.paymentConfig?.paymentMethodConditions
                val selectedPaymentMethodId = paymentDetails.value.data?.defaultPaymentMethod
                // This check only applies while deposit is still possible. A selected method that
                // does not accept deposits is cleared in a coroutine, so the clear may finish
                // after this update returns.
                if (paymentMethodTypes != null && selectedPaymentMethodId != null && !fullPayment) {
                    val cardPayment =
                        paymentMethodTypes.find { it.name == selectedPaymentMethodId.paymentMethod }
                    if (cardPayment!=null && !cardPayment.acceptsDeposit) {
                        viewModelScope.launch {
                            paymentMethodProcessor.setDefaultPaymentMethod(null)
                        }
                        snackbarProvider.show(bookingResources.depositPaymentNotSupportedError(cardPayment.name), SnackbarConfig(SnackbarSeverity.Warning, SnackbarDuration.SHORT))
                    }
                }

                // This runs after the credits check, so a single supported payment method always
                // forces full payment and replaces any credits warning with its own message.
                val singlePaymentMethods = order.value?.supportedPaymentMethods
                    ?.takeIf { it.size == 1 }
                if (singlePaymentMethods != null) {
                    creditsWarning = bookingResources.formPaymentWarningMessage(singlePaymentMethods.first())
                    depositAvailable = false
                    fullPayment = true
                }

                val depositRate = bookingResources.depositRateFormat(paymentModel.depositRate)
                val chargeDate = bookingResources.depositChargeFormat(paymentModel.formattedDate)
                val pay = (paymentModel.calculateInitialPayment(
                    appliedCredits,
                    getInsuranceAmount()
                ) + getPaymentFee(false)).amount(
                    currency = getCurrency(),
                )
                val depositPaymentDateText = bookingResources.depositPaymentDateText(paymentModel.formattedDate, paymentModel.balanceChargeDaysBefore)
                // The labels are always built for the deposit tab with fullPayment false, whatever
                // the user selected.
                val labels = DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                    deposit = depositDetails,
                    fullPayment = false,
                    expandable = false,
                    depositTab = true,
                    currency = getCurrency(),
                    appliedCredits = appliedCredits,
                    insuranceAmount = getInsuranceAmount(),
                )
                it.copy(
                    depositUiModel = DepositUiModel(
                        fullPayment,
                        depositAvailable,
                        creditsWarning,
                        dueNow,
                        depositRate,
                        chargeDate,
                        pay,
                        depositPaymentDateText,
                        depositCharge,
                        labels,
                    )
                )
            }
        }
    }

    private fun checkGiftCard() {
        if (!isGiftCardNotAllowed()) {
            _addGiftCardButton.value = UIButton(
                title = bookingResources.addGiftCardButton,
                onClick = {
                    onGiftCardAddClicked()
                }
            )
        } else {
            // A null button hides the gift card entry.
            _addGiftCardButton.value = null
        }
    }

    private fun checkPromoCode() {
        val currentOrder = order.value
        // The button is only shown here, never hidden, so once a code is set it stays at its
        // previous value.
        if (currentOrder?.allowPromoCode == true && promoCode == null) {
            _addPromoCodeButton.value = UIButton(
                title = bookingResources.addPromoCodeButton,
                onClick = {
                    onPromoCodeAddClicked()
                }
            )
        }

        // Analytics and the snackbar need both a promo on the order summary and a locally entered
        // code. Either one alone does nothing.
        val promo = currentOrder?.paymentSummary?.promo
        if (promo != null) {
            promoCode?.let {
                analyticsManager.send(
                    AnalyticEvent.APPLY_PROMO_CODE,
                    mapOf(
                        AnalyticsParam.ITEM_ID to offer.id,
                        AnalyticsParam.ITEM_NAME to offer.name,
                        AnalyticsParam.ITEM_TYPE to offer.type.toAnalytics(),
                        AnalyticsParam.PRICE to currentOrder?.analyticsParameters?.totalPrice,
                        AnalyticsParam.PRICE_CURRENCY to currentOrder?.analyticsParameters?.currency,
                        AnalyticsParam.PROMO_CODE_NAME to promoCode,
                        AnalyticsParam.PROMO_CODE_TYPE to order.value?.paymentSummary?.promo?.codeType?.toAnalytics(),
                        AnalyticsParam.PROMO_CODE_DISCOUNT to currentOrder?.analyticsParameters?.discount,
                    )
                )
                val cardPayment = currentOrder?.supportedPaymentMethods
                val selectedPaymentMethodId = paymentDetails.value.data?.defaultPaymentMethod
                // After a promo is applied, a default payment method the order no longer supports
                // is cleared.
                if (cardPayment != null && selectedPaymentMethodId != null) {
                    if (cardPayment.find { it == selectedPaymentMethodId.paymentMethod } == null) {
                        paymentMethodProcessor.setDefaultPaymentMethod(null)
                    }
                }
                updateDueNow()
                val velocityPointReduction = reduceVelocityPointsIfNeeded()
                if (currentOrder?.supportedPaymentMethods?.size == 1) {
                    val isCreditUsed = appliedCredits > 0
                    val isDepositPayment = uiModel.value.isDepositPayment
                    // The promo snackbar shows Success only when no credits are used, no deposit
                    // is selected and no Velocity points were removed. Any of these shows Warning.
                    val successfulPromoCode =
                        !isCreditUsed && !isDepositPayment && (velocityPointReduction != VelocityPointReductionResult.Removed)
                    snackbarProvider.show(
                        message = bookingResources.promoAppliedFormat(
                            promoCode = it,
                            paymentMethod = currentOrder.supportedPaymentMethods?.first(),
                            isCreditUsed = isCreditUsed,
                            isDepositPayment = isDepositPayment,
                            velocityPointReduction = velocityPointReduction
                        ),
                        config = SnackbarConfig(
                            severity = if (successfulPromoCode) SnackbarSeverity.Success else SnackbarSeverity.Warning,
                            duration = SnackbarDuration.MEDIUM,
                        ),
                    )
                } else {
                    // With several payment methods, only the removal of Velocity points turns the
                    // message into a warning.
                    val severity = when (velocityPointReduction) {
                        VelocityPointReductionResult.Removed -> SnackbarSeverity.Warning
                        else -> SnackbarSeverity.Success
                    }
                    snackbarProvider.show(
                        message = bookingResources.promoAppliedFormat(
                            promoCode = it,
                            paymentMethod = null,
                            isCreditUsed = false,
                            isDepositPayment = false,
                            velocityPointReduction = velocityPointReduction,
                        ),
                        config = SnackbarConfig(severity),
                    )
                }
            }
        }
    }

    fun onFullPaymentSelected() {
        uiModel.update { it.copy(
            depositUiModel = it.depositUiModel?.copy(
                isFullDeposit = true,
            )
        ) }
        updateDeposit()
        updateDueNow()
    }

    fun onDepositPaymentSelected() {
        uiModel.update { it.copy(
            depositUiModel = it.depositUiModel?.copy(
                isFullDeposit = false,
            )
        ) }
        // Velocity points only enter the full-payment total in getLeftToPay, so they are removed
        // before the deposit figures are recomputed.
        onVelocityRemoved()
        updateDeposit()
        updateDueNow()
    }

    override fun onInsuranceSelected(selection: InsuranceSelection) {
        updateDeposit()
        updateDueNow()
        // Both totals are refreshed for every selection, but the cart analytics events are sent
        // only when an InsuranceOption is chosen.
        if (selection is InsuranceOption) {
            sendCheckoutEvent(AnalyticEvent.CHECKOUT_ADD_TO_CART)
            sendAddToCartEvent()
        }
    }
}
