/*
 * Pairs display text with a flag saying whether back navigation is enabled.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

data class PendingResultUiModel(
    val text: String,
    val backButtonEnabled: Boolean,
)
