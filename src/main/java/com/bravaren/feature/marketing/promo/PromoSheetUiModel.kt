package com.bravaren.feature.marketing.promo

/**
 * Equality also compares the callback lambdas by reference, not just the text.
 */
data class PromoSheetUiModel(
    val headerMarkdown: String,
    val detailsMarkdown: String,
    val code: String,
    val onClose: () -> Unit,
    val notInterested: () -> Unit,
    val copyCode: () -> Unit,
)
