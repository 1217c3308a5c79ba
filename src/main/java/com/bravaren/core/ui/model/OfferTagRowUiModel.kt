/*
 * Groups offer tags with a background opacity (default 1f) and a row limit (default 0).
 */
package com.bravaren.core.ui.model

data class OfferTagRowUiModel(
    val items: List<OfferTagUiModel>,
    val backgroundOpacity: Float = 1f,
    val maxNumberOfRows: Int = 0
)
