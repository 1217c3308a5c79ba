/*
 * Immutable value holder pairing an optional numeric price with a currency and two place strings.
 */
package com.bravaren.android.jupiter.base.ui

import com.bravaren.core.domain.model.Currency

data class HotelAndFlightBannerUiModel(
    val price: Double?,
    val departure: String,
    val destination: String,
    val currency: Currency
)
