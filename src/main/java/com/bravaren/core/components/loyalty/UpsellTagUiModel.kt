/*
 * Tag state around a LuxPlus info nav model, with no tooltip and no click by default.
 */
package com.bravaren.core.components.loyalty

data class UpsellTagUiModel(
    val navModel: LuxPlusInfoNavModel,
    val showTooltip: Boolean = false,
    val onClick: (() -> Unit)? = null,
)
