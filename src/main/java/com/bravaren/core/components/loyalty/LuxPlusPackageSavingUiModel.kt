/*
 * Pairs a saving description with an optional click handler, null when there is none.
 */
package com.bravaren.core.components.loyalty

data class LuxPlusPackageSavingUiModel(
    val description: String,
    val onClick: (() -> Unit)?,
)
