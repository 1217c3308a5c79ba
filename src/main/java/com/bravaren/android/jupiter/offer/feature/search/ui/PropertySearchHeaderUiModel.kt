/*
 * Resolved header text and the flag that picks the background colour.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

data class PropertySearchHeaderUiModel(
    val text: String,
    val isAvailable: Boolean
)
