/*
 * Wraps the ordered filter items that are shown together as one row.
 */
package com.bravaren.android.jupiter.layout.model

data class FiltersRowUiModel(
    val items: List<FilterUiModel>
)
