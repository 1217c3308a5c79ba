/*
 * Immutable value pairing an optional price and guests text with a required currency.
 */
package com.bravaren.android.jupiter.base.ui

import com.bravaren.core.domain.model.Currency

data class FlightLabelUiModel(
    val price: Double?,
    val guests: String?,
    val currency: Currency
)
