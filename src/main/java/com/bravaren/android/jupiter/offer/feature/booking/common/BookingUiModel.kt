/*
 * Holds everything a booking screen shows as one immutable value: preformatted amount strings,
 * optional row models for fees, credits, deposit, insurance and similar, and flags for errors,
 * required guest fields and editing.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabelUiModel

/**
 * Only isPanValidationRequired and confirmationItems have defaults, and confirmationItems may
 * still be passed as null; equals and copy use constructor properties only.
 */
data class BookingUiModel(
    val termsChecked: Boolean,
    val paymentFeeUiModel: PaymentFeeUiModel?,
    val creditsUiModel: CreditsUiModel?,
    val depositUiModel: DepositUiModel?,
    val dueNowUiModel: DueNowUiModel?,
    val luxPlusUiModel: LuxPlusUiModel?,
    val insuranceRow: InsuranceRowUiModel?,
    val velocityRowUiModel: VelocityRowUiModel?,

    val leftToPayAmount: String,
    val payButtonTitle: String,
    val showPayRemaining: Boolean,
    val showCardPaymentMethods: Boolean,
    val showTermsError: Boolean,
    val showPaymentError: Boolean,

    val accommodationAmount: String?,
    val luxPlusMembershipAmount: String?,
    val savingValue: String?,
    val savingMemberValue: String?,
    val savingAppValue: String?,
    val subtotalAmount: String,
    val totalAmount: String,
    val totalAmountCaption: String?,
    val expiredTokenUiModel: ExpiredTokenUiModel?,
    val ratingLabelUiModel: OfferRatingLabelUiModel?,

    val isPanValidationRequired: Boolean = false,

    val confirmationItems: List<ConfirmationItemUiModel>? = emptyList(),

    val travelBy: AnnotatedString?,

    val giftingUiModel: GiftingUiModel?,

    val primaryGuestTitle: String,
    val primaryGuestDescription: String?,
    val isPrimaryGuestEmailRequired: Boolean,
    val isPrimaryGuestMiddleNameRequired: Boolean,
    val canEditTravellerDetails: Boolean,
) {
    /**
     * Stored once at construction, outside the constructor, so copy recomputes it; false when
     * depositUiModel is null or when fullPaymentSelected is true.
     */
    val isDepositPayment = depositUiModel != null && !depositUiModel.fullPaymentSelected
}
