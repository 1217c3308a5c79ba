/*
 * Describes one calendar month with its price summary and day cells; loyaltyPrice and
 * loyaltyAverage default to the regular values, so a month with no loyalty figures shows the same
 * numbers.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.Currency

class CalendarMonthUiModel(
    val name: String,
    val number: Int,
    val year: Int,
    val nightsFrom: String,
    val currency: Currency,
    val minPrice: Double?,
    val minPriceSuffix: String,
    val isPromoted: Boolean,
    val loyaltyPrice: Double? = minPrice,
    val average: String?,
    val loyaltyAverage: String? = average,
    val note: String?,
    val days: List<MonthDayUiModel?>,
    val selectYear: () -> Unit = {},
    val selectDate: (MonthDayUiModel) -> Unit = {}
)
