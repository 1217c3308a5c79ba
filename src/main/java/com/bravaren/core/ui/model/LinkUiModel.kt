/*
 * Describes a link's text, with an optional URL, color and click callback.
 */
package com.bravaren.core.ui.model

import androidx.compose.ui.graphics.Color

data class LinkUiModel(
    val text: String,
    val url: String? = null,
    val color: Color? = null,
    val onClick: (() -> Unit)? = null
)
