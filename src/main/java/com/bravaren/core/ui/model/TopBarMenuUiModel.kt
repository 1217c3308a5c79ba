/*
 * Groups the item models that make up one top bar menu.
 */
package com.bravaren.core.ui.model

data class TopBarMenuUiModel(
    val items: List<TopBarMenuItemUiModel>,
)
