/*
 * Carries a banner's text and optional learn-more and close click handlers.
 */
package com.bravaren.core.components.loyalty

data class LuxPlusBannerUiModel(
    val description: String,
    val onLearnMoreClick: (() -> Unit)?,
    val onCloseClick: (() -> Unit)?,
)
