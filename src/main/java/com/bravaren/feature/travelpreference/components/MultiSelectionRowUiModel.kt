/*
 * Wraps the list of item models that make up one row.
 */
package com.bravaren.feature.travelpreference.components

data class MultiSelectionRowUiModel(
    val items: List<MultiSelectionItemUiModel>
)
