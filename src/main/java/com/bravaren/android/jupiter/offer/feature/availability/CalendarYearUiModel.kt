/*
 * Holds one year's price summary and month list; the loyalty price and loyalty average copy the
 * regular values unless given.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.Currency

/**
 * When minPrice is null and loyaltyPrice is not passed, loyaltyPrice is null as well.
 */
class CalendarYearUiModel(
        val year: Int,
        val nightsFrom: String,
        val currency: Currency,
        val minPrice: Double?,
        val minPriceSuffix: String,
        val loyaltyPrice: Double? = minPrice,
        val average: String? = null,
        val loyaltyAverage: String? = average,
        // Year Note
        val note: String? = null,
        val months: List<YearMonthUiModel>,
        val isPromoted: Boolean
)
