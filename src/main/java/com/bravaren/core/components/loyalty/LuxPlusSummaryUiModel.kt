/*
 * Display state for a LuxPlus price summary, where a null onClick leaves it without a tap action.
 */
package com.bravaren.core.components.loyalty

data class LuxPlusSummaryUiModel(
    val luxPlusPrice: String?,
    val luxPlusDiscount: String?,
    val isLuxPlusMember: Boolean,
    val isHorizontalPrice: Boolean,
    val showPriceForNonMembers: Boolean,
    val isMemberOnlyPrice: Boolean,
    val onClick: (() -> Unit)?,
)
