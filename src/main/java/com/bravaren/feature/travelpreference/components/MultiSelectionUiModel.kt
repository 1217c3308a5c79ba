/*
 * Holds all selectable items and a column count, which defaults to two.
 */
package com.bravaren.feature.travelpreference.components

data class MultiSelectionUiModel(
    val items: List<MultiSelectionItemUiModel>,
    val columns: Int = 2,
)
