/*
 * Supplies the localized text and icons for the booking flow from Android `Resources`. Fixed
 * labels are read once, when the object is built. The methods fill format strings with amounts,
 * dates and codes, or pick one resource over another when an input is null or zero. Merchant fee
 * items are mapped to a logo drawable and a fee label. The only state is the held `Resources`
 * instance, and nothing has to be called in any particular order.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import android.content.res.Resources
import androidx.annotation.DrawableRes
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.processor.PaymentProcessor
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.MerchantFees
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.order.PaymentMethod
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.toString

/**
 * Every plain `val` below is set during construction. Each one therefore keeps the text of the
 * configuration that was active at that time, and only a new instance will show the strings of a
 * later locale.
 */
class BookingResources(private val resources: Resources) {
    val primaryContact = resources.getString(R.string.primary_contact)
    val yourDetails = resources.getString(R.string.your_details)
    val primaryContactDescription = resources.getString(R.string.primary_contact_description)
    val expiredOrderDialogPositiveButton = resources.getString(R.string.expired_order_dialog_positive_button)
    val expiredOrderDialogNegativeButton = resources.getString(R.string.expired_order_dialog_negative_button)
    val expiredOrderDialogTitle = resources.getString(R.string.expired_order_dialog_title)
    val expiredOrderDialogDescription = resources.getString(R.string.expired_order_dialog_description)
    val expiredOrderUnknownError = resources.getString(R.string.expired_order_unknown_error)
    val expiredCardErrorText = resources.getString(R.string.payment_error_expired_card)
    val paymentFailedNewPriceTitle = resources.getString(R.string.payment_failed_new_price_title)
    val paymentFailedNewPriceDescription = resources.getString(R.string.payment_failed_new_price_description)
    val paymentFailedSoldOutTitle = resources.getString(R.string.payment_failed_sold_out_title)
    val paymentFailedSoldOutDescription = resources.getString(R.string.payment_failed_sold_out_description)
    val paymentFailedKnownTitle = resources.getString(R.string.payment_failed_known_title)
    val paymentFailedUnknownTitle = resources.getString(R.string.payment_failed_unknown_title)
    val paymentFailedKnownDescription = resources.getString(R.string.payment_failed_known_description)
    val paymentFailedUnknownDescription = resources.getString(R.string.payment_failed_unknown_description)
    val paymentFailed3DSDescription = resources.getString(R.string.payment_failed_3ds_description)
    val paymentFailedVelocityInvalid: String = resources.getString(R.string.payment_failed_velocity_invalid)
    val tryAgainButton = resources.getString(R.string.try_again)
    val returnToCheckoutButton = resources.getString(R.string.return_to_checkout)
    val invalidPanModalButton = resources.getString(R.string.err_pan_modal_cta)
    val invalidPanModalTitle = resources.getString(R.string.err_pan_modal_title)
    val submitCodeButton = resources.getString(R.string.submit_code)
    val codeVerificationTooManyAttempts = resources.getString(R.string.verification_failed_too_many_attempts)
    val codeValidationFailed = resources.getString(R.string.validation_failed)
    val codeIsIncorrect = resources.getString(R.string.code_is_incorrect)
    val codeSent = resources.getString(R.string.code_sent)
    val addPromoCodeButton = resources.getString(R.string.promo_code_add_button)
    val addGiftCardButton = resources.getString(R.string.gift_card_add_button)
    val applyPromoCodeButton = resources.getString(R.string.apply_promocode)
    val emptyPromoCodeError = resources.getString(R.string.empty_promocode_error)
    val promoCodeOverLimitError = resources.getString(R.string.invalid_promocode_error)
    val formDepositCreditsWarningMessage = resources.getString(R.string.deposit_form_disabled_text_credits)
    val noNetworkBookingStatusText = resources.getString(R.string.poll_status_no_network)
    val bookingTooLongStatusText = resources.getString(R.string.poll_status_too_long)
    val luxPlusTravellerDetailsAlertTitle = resources.getString(R.string.lux_plus_traveller_details_alert_title)
    val velocityPointsRemovedAfterCredits: String = resources.getString(R.string.velocity_points_removed_after_credit)
    val paymentFeeLabel: String = resources.getString(R.string.payment_fee_label)

    /**
     * The phone number is passed twice. The first argument is the number as given, and the second
     * has every space removed, so "1300 123 456" also reaches the format as "1300123456".
     */
    fun luxPlusTravellerDetailsAlertDescription(phoneNumber: String): String =
        resources.getString(R.string.lux_plus_traveller_details_alert_description, phoneNumber, phoneNumber.replace(" ", ""))

    /**
     * The `PaymentMethod` object itself, which may be null, is the format argument, so the
     * resource's format specifier decides how it is rendered.
     */
    fun formPaymentWarningMessage(paymentMethod: PaymentMethod?): String =
        resources.getString(R.string.deposit_form_disabled_text_deposits, paymentMethod)

    /**
     * The message is built in parts. The applied-code line comes first, then an optional
     * method-specific line, then the credits and deposit notes on new lines, and finally a
     * velocity note on the same line. For example, code "SAVE10" with no method, credits used, no
     * deposit and a `Reduced` result gives two lines, and the second ends with the reduced-points
     * sentence.
     */
    fun promoAppliedFormat(
        promoCode: String,
        paymentMethod: PaymentMethod?,
        creditsWereUsed: Boolean,
        depositUsed: Boolean,
        velocityPointReductionResult: VelocityPointReductionResult,
    ): String {
        val messageBuilder = StringBuilder()
        messageBuilder.append(resources.getString(R.string.applied_promocode_format, promoCode))

        // This line is added only when a payment method is given, and it goes on a new line below
        // the applied-code text.
        paymentMethod?.let {
            messageBuilder.appendLine()
            messageBuilder.append(resources.getString(R.string.applied_promocode_specific_format, paymentMethod))
        }

        // When both credits and a deposit were used, one combined notice replaces the two separate
        // lines below.
        if (creditsWereUsed && depositUsed) {
            messageBuilder.appendLine()
            messageBuilder.append(resources.getString(R.string.applied_promocode_no_lux_credits_no_deposits))
        } else {
            if (creditsWereUsed) {
                messageBuilder.appendLine()
                messageBuilder.append(resources.getString(R.string.applied_promocode_no_lux_credits))
            }
            if (depositUsed) {
                messageBuilder.appendLine()
                messageBuilder.append(resources.getString(R.string.applied_promocode_no_deposits))
            }
        }

        // The velocity note is joined with a space, not a line break, so it extends whichever line
        // came last. Any result other than `Reduced` or `Removed` adds nothing.
        if (velocityPointReductionResult is VelocityPointReductionResult.Reduced) {
            messageBuilder.append(" ")
            messageBuilder.append(resources.getString(R.string.velocity_reduced_after_promo_code, velocityPointReductionResult.currentPoints.amount()))
        } else if (velocityPointReductionResult is VelocityPointReductionResult.Removed) {
            messageBuilder.append(" ")
            messageBuilder.append(resources.getString(R.string.velocity_removed_after_promo_code))
        }

        return messageBuilder.toString()
    }

    fun krisFlyerLinked(membershipId: String): String =
        resources.getString(R.string.booking_toast_krisflyer_linked, membershipId)

    fun velocityLinked(membershipId: String): String =
        resources.getString(R.string.booking_toast_velocity_linked, membershipId)

    fun vistaraLinked(membershipId: String): String =
        resources.getString(R.string.booking_toast_vistara_linked, membershipId)

    /**
     * A null `secondsLeft` gives the plain resend label. Any non-null value, including 0, uses the
     * countdown format.
     */
    fun resendCodeButtonFormat(secondsLeft: Int? = null): String =
        secondsLeft?.let { resources.getString(R.string.resend_code_format, it) } ?: resources.getString(R.string.resend_code)

    fun depositRateFormat(rate: Int): String =
        resources.getString(R.string.deposit_payment_today_pay_format, rate)

    /**
     * The null check on `date` picks the resource. `date` is still passed as an argument in the
     * no-date case, where the format has no use for it.
     */
    fun depositChargeFormat(date: String?): String =
        resources.getString(date?.let { R.string.deposit_payment_charge_format } ?: R.string.deposit_payment_charge_no_date, date)

    /**
     * A non-null date always wins, and `balanceChargeDays` is only used when the date is missing.
     */
    fun depositPaymentDateText(date: String?, balanceChargeDays: Int): String =
        date?.let {
            resources.getString(R.string.deposit_payment_date_pay_format, date)
        } ?: resources.getString(R.string.deposit_payment_date_pay_format_days, balanceChargeDays)

    /**
     * This differs from `depositPaymentDateText` only when a date is present. Without a date, both
     * return the same days-based string.
     */
    fun depositBalanceDue(date: String?, balanceChargeDays: Int): String =
        date?.let {
            resources.getString(R.string.deposit_payment_due_date_format, date)
        } ?: resources.getString(R.string.deposit_payment_date_pay_format_days, balanceChargeDays)

    fun depositServiceFeeAmount(serviceFee: Double, currency: Currency): String =
        resources.getString(R.string.deposit_payment_service_fee_format, serviceFee.amount(currency))

    /**
     * The checks run in order: card, then velocity, then credit. For example, card 0, velocity
     * 1200 and credit 50 gives the "pay with points" label. If all three are zero or below, the
     * title is an empty string.
     */
    fun payButtonTitleText(card: Double, credit: Double, velocity: Double, currency: Currency): String =
        if (card > 0) {
            resources.getString(R.string.continue_to_pay, card.amount(currency))
        } else if (velocity > 0) {
            resources.getString(R.string.pay_with_vff_points)
        } else if (credit > 0) {
            resources.getString(R.string.pay_with_credits)
        } else {
            ""
        }

    /**
     * The fee is formatted with `toString(true)` rather than the currency-aware `amount`, so no
     * currency is involved here.
     */
    fun depositServiceFeeOverlayDescription(depositRate: Int, serviceFee: Double): String =
        resources.getString(R.string.deposit_payment_service_fee_description_format, depositRate, serviceFee.toString(true))

    fun depositPaymentNotSupportedError(paymentMethod: PaymentMethod): String =
        resources.getString(R.string.deposit_payment_payment_method_not_supported_error, paymentMethod)

    fun pointsAmountText(points: Int): String {
        return resources.getString(R.string.velocity_points_amount_format, points.amount())
    }

    /**
     * The minus sign is plain text placed in front of the currency-formatted amount, not produced
     * by the formatter.
     */
    fun pointsDiscountAmountText(amount: Double, currency: Currency): String {
        return "-" + amount.amount(currency, true)
    }

    fun velocityPointsReducedAfterCredits(points: Int): String {
        return resources.getString(
            R.string.velocity_points_reduced_after_credit,
            points.amount()
        )
    }

    /**
     * This `when` is an expression with no `else` branch, so a new poll status will not compile
     * until it gets its own text here.
     */
    fun getBookingStatusText(status: PaymentProcessor.OrderPollStatus): String = when (status) {
        PaymentProcessor.OrderPollStatus.CREATING -> resources.getString(R.string.poll_status_creating)
        PaymentProcessor.OrderPollStatus.PROCESSING -> resources.getString(R.string.poll_status_processing)
        PaymentProcessor.OrderPollStatus.COLLECTING -> resources.getString(R.string.poll_status_collecting)
    }

    /**
     * Flight totals use the asterisk variant, and every other total uses the regular suffix.
     */
    fun loyaltyTotalSuffix(flights: Boolean): String = resources.getString(
        if (flights) R.string.price_total_asterisk
        else R.string.price_total_suffix
    )

    /**
     * Only `LuxPlusEarlyAccess` has its own button text. Every other upsell type shares the
     * generic non-membership label.
     */
    fun withoutMembershipButtonTitle(
        type: Upsell.Type,
    ): String = when (type) {
        Upsell.Type.LuxPlusEarlyAccess -> resources.getString(R.string.loyalty_booking_non_membership_early_access_button)
        else -> resources.getString(R.string.loyalty_booking_non_membership_button)
    }

    /**
     * The value goes through `amount(currency, true)`, the same formatting
     * `pointsDiscountAmountText` uses.
     */
    fun totalAmountCaption(value: Double, currency: Currency): String = resources.getString(
        R.string.price_valued_up_to,
        value.amount(currency, true)
    )

    /**
     * The id must match exactly. Visa credit and debit share one icon, as do Mastercard credit and
     * debit. Any unlisted id returns null, so callers must handle a missing logo.
     */
    @DrawableRes
    fun merchantLogo(item: MerchantFees.Item): Int? {
        return when (item.id) {
            "braintree:paypal" -> R.drawable.ic_method_paypal
            "stripe:visa:credit" -> R.drawable.ic_method_visa
            "stripe:visa:debit" -> R.drawable.ic_method_visa
            "stripe:mastercard:credit" -> R.drawable.ic_method_mastercard
            "stripe:mastercard:debit" -> R.drawable.ic_method_mastercard
            "stripe:googlepay" -> R.drawable.ic_method_google_pay
            "stripe:amex:all" -> R.drawable.ic_method_amex
            "velocity" -> R.drawable.ic_velocity_checkout
            else -> null
        }
    }

    /**
     * A non-null percentage is shown as its string form plus "%". For example, 1.5 gives "1.5%",
     * and 0 still gives "0%" rather than the no-fee text. Only a null percentage shows the no-fee
     * label.
     */
    fun merchantFee(item: MerchantFees.Item): String {
        val percentage = item.percentage
        return if (percentage != null) {
            "$percentage%"
        } else {
            resources.getString(R.string.payment_fee_no_fee)
        }
    }
}
