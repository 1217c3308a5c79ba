/*
 * Builds the booking summary model from the full booking UI model. It copies the fee, credit,
 * deposit, due-now, membership, insurance, Velocity, amount and saving fields into a
 * BookingSummaryUiModel.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

/**
 * Each field passes through unchanged except travelBy, which is reduced to its text and becomes
 * null when travelBy is null.
 */
fun BookingUiModel.toBookingSummaryUiModel(): BookingSummaryUiModel =
    BookingSummaryUiModel(
        paymentFeeUiModel = this.paymentFeeUiModel,
        creditsUiModel = this.creditsUiModel,
        depositUiModel = this.depositUiModel,
        dueNowUiModel = this.dueNowUiModel,
        luxPlusUiModel = this.luxPlusUiModel,
        insuranceRow = this.insuranceRow,
        velocityRowUiModel = this.velocityRowUiModel,
        leftToPayAmount = this.leftToPayAmount,
        accommodationAmount = this.accommodationAmount,
        subtotalAmount = this.subtotalAmount,
        totalAmount = this.totalAmount,
        totalAmountCaption = this.totalAmountCaption,
        savingValue = this.savingValue,
        savingMemberValue = this.savingMemberValue,
        savingAppValue = this.savingAppValue,
        travelBy = this.travelBy?.text
    )
