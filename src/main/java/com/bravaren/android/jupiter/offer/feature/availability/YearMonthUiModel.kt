/*
 * Models one month cell of an availability picker as one of three variants: a priced month with
 * note, currency and prices, a month that points to a link, or an empty month. The base keeps the
 * display name and an optional select callback.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.ui.graphics.Color
import com.bravaren.core.domain.model.Currency

sealed class YearMonthUiModel(val name: String, val select: (() -> Unit)?) {

    /**
     * If no loyaltyPrice is given it equals minPrice, so both can be null together.
     */
    class YearMonthAvailUiModel(
        month: String,
        val note: String,
        val currency: Currency,
        val minPrice: Double?,
        val minPriceSuffix: String,
        val loyaltyPrice: Double? = minPrice,
        val color: Color = Color.Unspecified,
        val isPromoted: Boolean,
        select: () -> Unit = {},
    ) : YearMonthUiModel(month, select)

    /**
     * Unlike the priced variant, the note here may be null.
     */
    class YearMonthLinkUiModel(
        month: String,
        val note: String?,
        val link: String,
        select: () -> Unit = {},
    ) : YearMonthUiModel(month, select)

    // Empty months have no select action.
    class YearMonthEmptyUiModel(month: String) : YearMonthUiModel(month, null)

}
