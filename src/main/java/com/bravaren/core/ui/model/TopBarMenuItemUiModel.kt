/*
 * Pairs a top bar menu entry's title with the callback it triggers.
 */
package com.bravaren.core.ui.model

data class TopBarMenuItemUiModel(
    val title: String,
    val action: () -> Unit
)
