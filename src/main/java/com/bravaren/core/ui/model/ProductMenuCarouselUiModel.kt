/*
 * Describes a carousel with an optional title, where each item has text, an optional icon and an
 * action.
 */
package com.bravaren.core.ui.model

data class ProductMenuCarouselUiModel(
    val title: String?,
    val items: List<Item>,
) {
    data class Item(
        val text: String,
        val iconResId: Int?,
        val action: () -> Unit,
    )
}
