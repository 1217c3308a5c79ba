/*
 * Header UI state holding one flag, compared by value as a data class.
 */
package com.bravaren.android.jupiter.offer.feature.search

data class UltraLuxHeaderUiModel(
    val showAirportTransferBlock: Boolean,
)
