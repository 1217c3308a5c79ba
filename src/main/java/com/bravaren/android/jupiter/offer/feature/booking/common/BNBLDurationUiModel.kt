/*
 * Bundles the display-ready text, availability and flags that describe one booking duration option
 * for the booking UI.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.ui.text.AnnotatedString
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel
import com.bravaren.core.domain.model.offer.BNBLAvailability

/**
 * A null travelBy or depositLabelUiModel means that part has no value, and as a data class it
 * compares by all seven values.
 */
data class BNBLDurationUiModel(
    val title: String,
    val description: String,
    val travelBy: AnnotatedString?,
    val bnblAvailability: BNBLAvailability,
    val depositLabelUiModel: OfferDepositLabelUiModel?,
    val isUltraLux: Boolean,
    val isLuxPlusCta: Boolean,
)
