/*
 * Holds five ready-formatted text values for showing a membership offer.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class LuxPlusUiModel(
    val membershipFee: String,
    val renews: String,
    val cancelRenewal: String,
    val oneOffJoiningFee: String,
    val specialOffer: String,
)
