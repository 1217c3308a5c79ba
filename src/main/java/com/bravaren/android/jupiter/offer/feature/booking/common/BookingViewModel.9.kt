package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.feature.payment.BookingPaymentListener
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.ui.OfferRatingScoreUiModel
import com.bravaren.android.jupiter.offer.ui.RatingSize
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.domain.model.order.PaymentSummaryItem
import com.bravaren.core.domain.model.order.discount
import com.bravaren.core.domain.model.order.includesMembership
import com.bravaren.core.domain.model.order.memberDiscount
import com.bravaren.core.domain.model.order.savingValue
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.domain.orZero
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.launch
import com.bravaren.feature.insurance.InsuranceListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shared view model of the booking screens. Applies gift cards and price
 * modifiers and keeps the due-now and payment fee state of the booking UI
 * up to date.
 */
abstract class BookingViewModel<Param : NavigationDestination.BasicBookParam, OrderModel : Order> : ViewModel,
    InsuranceListener,
    BookingPaymentListener {

    private var appliedCredits: Double = 0.0
    private var leftToPayByCard: Double = 0.0
    private var orderJob: Job? = null
    private val paymentMethodProcessor: PaymentMethodProcessor
    internal val bookingResources: BookingResources
    private val _order = MutableStateFlow<OrderModel?>(null)
    private val order: StateFlow<OrderModel?> = _order.asStateFlow()
    private val uiModel: MutableStateFlow<BookingUiModel> = MutableStateFlow(BookingUiModel())
    private val paymentDetails: StateFlow<Resource<PaymentDetails, String>>

    /**
     * Clears the order first so nothing reads the old order while the new one loads. The join
     * waits for the reload started by loadOrder, so credits are applied against the refreshed
     * order.
     */
    private fun applyGiftCard() {
        launch {
            _order.tryEmit(value = null)
            loadOrder(param = param)
            orderJob?.join()
            onCreditApplyClicked()
        }
    }

    /**
     * Order matters here. The payment method and credit checks must run before updateDueNow, which
     * reads appliedCredits and the fee for the default payment method.
     */
    private fun applyPriceModifiers() {
        checkPromoCode()
        val supportedPaymentMethods = order.value?.supportedPaymentMethods
        val paymentDetails = paymentDetails.value.data

        val defaultPaymentMethod = paymentDetails?.defaultPaymentMethod?.paymentMethod
        // A saved default payment method that this order does not support is cleared. If either
        // list or the default is missing, nothing is cleared.
        if (supportedPaymentMethods != null && defaultPaymentMethod != null && !supportedPaymentMethods.contains(
                element = defaultPaymentMethod
            )
        ) {
            viewModelScope.launch {
                paymentMethodProcessor.setDefaultPaymentMethod(paymentMethod = null)
            }
        }
        checkCreditsAllowed()

        updateDeposit()
        updateDueNow()
    }

    /**
     * Credits are forced to zero when this order forbids them. Otherwise a positive amount is
     * applied again so it is checked against the current order, and zero stays zero.
     */
    internal fun checkCreditsAllowed() {
        if (isCreditsNotAllowed()) {
            setAppliedCredits(value = 0.0)
        } else {
            if (appliedCredits > 0.0) {
                applyCredits()
            } else {
                setAppliedCredits(value = 0.0)
            }
        }
    }

    /**
     * With no order or no supported-method list, only the membership check can forbid credits.
     */
    private fun isCreditsNotAllowed(): Boolean {
        val supportedPaymentMethods = order.value?.supportedPaymentMethods

        val creditsNotAllowed = order.value != null && supportedPaymentMethods != null && !supportedPaymentMethods.contains(
            element = PaymentMethod.Credits
        )
        return creditsNotAllowed || includesMembership(order.value)
    }

    /**
     * Same rule as for credits, applied to gift cards.
     */
    private fun isGiftCardNotAllowed(): Boolean {
        val supportedPaymentMethods = _order.value?.supportedPaymentMethods

        val giftCardNotAllowed = _order.value != null && supportedPaymentMethods != null && !supportedPaymentMethods.contains(
            element = PaymentMethod.GiftCard
        )
        return giftCardNotAllowed || includesMembership(order.value)
    }

    /**
     * Recomputes the amount left to pay by card and the payment fee, and
     * refreshes the due-now, savings and rating state of the booking UI.
     */
    internal fun updateDueNow() {
        // With no order or no payment summary, the UI state is left unchanged.
        val order = order.value ?: return
        val paymentSummary = order.paymentSummary ?: return

        val depositPayment = paymentSummary.depositDetails?.asPayment()

        // A zero property fee counts as no property fee, so no property fees row is shown for it.
        val propertyFeesValue = paymentSummary.breakdown.propertyFees.takeIf {
            it != null && it != 0.0
        }

        val ratingSummary = this.order.value?.item?.ratingSummary

        val membershipItem = paymentSummary.items
            .filterIsInstance<PaymentSummaryItem.Membership>()
            .firstOrNull()
        val membershipTotal = membershipItem?.total ?: 0.0

        val insuranceDiscount = insuranceVM.insuranceOption?.insuranceItem?.detailItems?.discount()?.amount.orZero()

        val savingTotal = paymentSummary.savingValue().orZero()
        val membershipSavings = paymentSummary.membershipSaved.orZero() +
            insuranceVM.insuranceOption?.insuranceItem?.detailItems?.memberDiscount()?.amount.orZero()

        val insuranceValue = insuranceVM.insuranceOption?.productTotal.orZero()

        // leftToPayByCard is reset here on every call, so adding the fee below never stacks across
        // repeated updates.
        setLeftToPayByCard(value = getLeftToPay())
        val paymentFee = getPaymentFee()
        // Full payment example: total 1000, insurance 50, credits 100, no Velocity amount, fee 19
        // gives 969 due now.
        val dueNow = if (fullPaymentSelected) {
            paymentSummary.total + insuranceAmount - appliedCredits - appliedVelocityAmount.value + paymentFee
        } else {
            // The !! assumes a deposit booking always has deposit details. A missing
            // depositDetails throws here.
            depositPayment!!.calculateTotal(insuranceAmount = insuranceAmount) - appliedCredits +
                (propertyFeesValue ?: 0.0) + paymentFee
        }

        // With no summary value there is no accommodation price, so the total caption is omitted.
        val accommodationPrice = paymentSummary.value?.let { value ->
            value + insuranceValue
        }

        // From this point the card amount includes the payment fee. The credit selector and
        // due-now amount read it after this line.
        setLeftToPayByCard(value = leftToPayByCard + paymentFee)
        // The fee block appears only for a positive fee. A zero or negative fee hides it.
        val feeSelected = paymentFee > 0.0
        val paymentFeeUiModel = paymentFee.takeIf {
            feeSelected
        }?.let {
            PaymentFeeUiModel(
                offerId = offer.id,
                hotelType = offer.type,
                header = bookingResources.paymentFeeLabel,
                amountStr = amount(it, currency = currency),
                fees = paymentDetails.value.data?.paymentConfig?.merchantFees?.items?.map { item ->
                    PaymentFeeUiModel.PaymentFeeItem(
                        icon = bookingResources.merchantLogo(item),
                        header = item.title,
                        content = bookingResources.merchantFee(item),
                    )
                } ?: emptyList(),
            )
        }

        uiModel.update {
            val insuranceOption = insuranceVM.insuranceOption
            it.copy(
                insuranceRowUiModel = insuranceOption?.insuranceItem?.let { insuranceItem ->
                    InsuranceRowUiModel(amount(insuranceAmount, currency = currency), insuranceItem)
                },
                isCreditSelectorVisible = (appliedCredits > 0.0 || appliedVelocityAmount.value > 0.0) &&
                    leftToPayByCard > 0.0,
                isCreditSelectorVisibleWithoutTotalAmount = leftToPayByCard > 0.0,
                accommodationPriceStr = paymentSummary.accommodationItem?.let { item ->
                    amount(item.total, currency = currency)
                },
                subTotalStr = if (insuranceOption != null) {
                    // The subtotal includes insurance only while an insurance option is selected.
                    amount(paymentSummary.subTotal + insuranceAmount, currency = currency)
                } else {
                    amount(paymentSummary.subTotal, currency = currency)
                },
                totalStr = amount(dueNow, currency = currency),
                totalCaption = accommodationPrice?.let { price ->
                    bookingResources.totalAmountCaption(price, currency)
                },
            )
        }

        uiModel.update {
            it.copy(
                paymentFeeUiModel = paymentFeeUiModel,
                dueNowUiModel = if (propertyFeesValue == null && fullPaymentSelected) {
                    // The due-now block is hidden only for full payment with no property fees.
                    null
                } else {
                    DueNowUiModel(
                        amount = amount(leftToPayByCard, currency = currency),
                        propertyFeesStr = propertyFeesValue?.let { fees -> amount(fees, currency = currency) },
                        depositBalanceModel = if (!fullPaymentSelected && depositPayment != null) {
                            DepositBalanceUiModel(
                                amount = amount(depositPayment.secondPayment - appliedCredits, currency = currency),
                                date = bookingResources.depositBalanceDue(depositPayment.formattedDate, depositPayment.balanceChargeDaysBefore),
                                depositServiceFeeAmount = bookingResources.depositServiceFeeAmount(
                                    fees = depositPayment.calculateFee(balance = appliedCredits),
                                    currency = currency,
                                ),
                                infoLabel = bookingResources.depositServiceFeeOverlayDescription(
                                    depositRate = depositPayment.depositRate,
                                    serviceFee = depositPayment.serviceFee,
                                ),
                            )
                        } else {
                            null
                        },
                    )
                },
                ratingUiModel = ratingSummary?.takeIf { it.rating > 0 }?.let {
                    // A rating of 0 or less shows no rating label.
                    OfferRatingLabelUiModel(
                        score = OfferRatingScoreUiModel(
                            rating = it.rating,
                            ratingSize = RatingSize.SMALL,
                        ),
                        ratingLabel = it.ratingLabel,
                        ratingSource = it.source,
                        ratingLabelContentDescription = null,
                        scoreContentDescription = null,
                    )
                },
                membershipPriceStr = membershipTotal.takeIf { it > 0 }?.let { amount(it, currency, false) },
                savingsStr = savingTotal.takeIf { it != 0.0 }?.let { amount(it, currency, true) },
                memberSavingsStr = membershipSavings.takeIf { it != 0.0 }?.let { amount(it, currency, true) },
                insuranceSavingsStr = insuranceDiscount.takeIf { it != 0.0 }?.let { amount(it, currency, true) },
            )
        }
        checkGiftCard()
    }

    /**
     * The default prices the option currently selected. Passing the other value prices the
     * alternative without changing the selection. With no order or summary, the fee is 0.
     */
    private fun getPaymentFee(forFullPayment: Boolean = fullPaymentSelected): Double {
        val order = order.value ?: return 0.0
        val paymentSummary = order.paymentSummary ?: return 0.0
        // The configured fee is a percentage, so 1.5 becomes a rate of 0.015. A missing fee gives
        // a rate of 0.
        val feePercentage = paymentDetails.value.data?.merchantFeeForDefaultPaymentMethod?.percentage.orZero() / 100
        val depositDetailsPayment = paymentSummary.depositDetails?.asPayment()

        // The membership total is taken out of the fee base, so membership is never charged a
        // merchant fee.
        val membershipTotal = paymentSummary.membershipItem?.total.orZero()
        return if (forFullPayment) {
            // Example: 1100 left to pay with a membership total of 100 gives a fee base of 1000.
            getFee(
                value = getLeftToPay(forFullPayment = true) - membershipTotal,
                feePercentage = feePercentage,
            )
        } else {
            // For a deposit booking, the fee base is the first instalment plus insurance, less the
            // membership total.
            getFee(
                value = (depositDetailsPayment?.initialPayment.orZero() + insuranceAmount) - membershipTotal,
                feePercentage = feePercentage,
            )
        }
    }
}
