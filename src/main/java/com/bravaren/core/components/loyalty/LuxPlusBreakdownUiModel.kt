/*
 * Holds the price and discount strings shown in a breakdown row.
 */
package com.bravaren.core.components.loyalty

data class LuxPlusBreakdownUiModel(
    val price: String,
    val discount: String,
)
