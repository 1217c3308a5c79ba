/*
 * Holds the deposit terms of an offer and exposes three narrower views, each built only when the
 * fields it needs are non-null and otherwise null. A nullable extension keeps only FLASH and LPC
 * deposits.
 */
package com.bravaren.core.domain.model.offer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class DepositDetails(
    val depositRate: Int,
    val serviceFee: Double,
    val depositType: DepositOfferType,
    val emailNotificationDaysBefore: Int?,
    val emailNotificationDaysBeforeRange: String?,
    val balanceChargeDaysBefore: Int?,
    val balancePaymentDate: Date?,
    val formattedDate: String?,
    val initialPayment: Double?,
    val secondPayment: Double?,
    val callToActionText: String?,
) {
    fun asSpecific() =
        if (balancePaymentDate != null && initialPayment != null && emailNotificationDaysBeforeRange != null) {
            DepositDetailsSpecific(
                depositRate,
                serviceFee,
                balancePaymentDate,
                initialPayment,
                emailNotificationDaysBeforeRange
            )
        } else {
            null
        }

    /**
     * A schedule requires balancePaymentDate to be absent, while asSpecific requires it to be
     * present, so at most one of those two views is non-null.
     */
    fun asSchedule() =
        if (balancePaymentDate == null && balanceChargeDaysBefore != null) {
            DepositDetailsSchedule(balanceChargeDaysBefore)
        } else {
            null
        }

    fun asPayment() =
        if (initialPayment != null && secondPayment != null && balanceChargeDaysBefore != null) {
            DepositDetailsPayment(
                initialPayment,
                secondPayment,
                serviceFee,
                formattedDate,
                balanceChargeDaysBefore,
                depositRate
            )
        } else {
            null
        }

    enum class DepositOfferType {
        @Json(name = "flash")
        FLASH,

        @Json(name = "lpc")
        LPC,
        UNKNOWN
    }
}

/**
 * Returns the receiver when its type is FLASH or LPC, and null for a null receiver or an UNKNOWN
 * type.
 */
fun DepositDetails?.getSupportedForBannerDetails() =
    this?.takeIf {
        it.depositType == DepositDetails.DepositOfferType.FLASH ||
                it.depositType == DepositDetails.DepositOfferType.LPC
    }
