/*
 * Holds what the availability calendar footer shows: the chosen date range, reset and confirm
 * actions, an optional price summary and a sold-out notice kept in Compose state so the footer can
 * react when it is set or cleared.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.AnnotatedString

import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.UIButton

class CalendarFooterUiModel(
    val dateRange: String,
    val onReset: () -> Unit = {},
    val soldOut: MutableState<SoldOutUiModel?>,
    val showLuxPlusPricing: State<Boolean?> = mutableStateOf(null),
    val priceSummary: PriceBlockUiModel? = null,
    val onConfirm: UIButton<Unit>? = null
) {
    companion object {
        /**
         * A shared placeholder with an empty range and no sold-out notice; its sold-out state is a
         * single MutableState instance, so a write to it reaches every user of this constant.
         */
        val NO_SELECTION = CalendarFooterUiModel(
            dateRange = "",
            soldOut = mutableStateOf(null)
        )
    }

    // True only when the state holds true; both null and false count as no loyalty pricing.
    val loyalty: Boolean
        get() = showLuxPlusPricing.value == true

    class SoldOutUiModel(
        val message: String,
        link: String,
        val onViewOther: () -> Unit = {},
    ) {
        val linkText: AnnotatedString = link.asAnnotated()
    }
}
