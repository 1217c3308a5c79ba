package com.bravaren.core.ui.model

import androidx.compose.ui.text.AnnotatedString

/**
 * A banner with an optional title and action. onDismiss gets the banner's slug, so the caller knows
 * which banner was closed.
 */
data class BannerUiModel(
    val title: AnnotatedString? = null,
    val message: AnnotatedString,
    val slug: String,
    val style: Style = Style.Normal,
    val primaryAction: Action? = null,
    val dismissible: Boolean = false,
    val onDismiss: (String) -> Unit = {},
) {
    data class Action(
        val label: String,
        val onClick: () -> Unit,
    )

    enum class Style {
        Warning,
        Danger,
        Success,
        Member,
        Normal,
    }
}
