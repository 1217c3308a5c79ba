/*
 * Holds the markdown text, promo code and user-action callbacks that a promo sheet view shows and
 * invokes.
 */
package com.bravaren.feature.marketing.promo

/**
 * Because the callbacks are properties, data-class equality compares them too, so models with
 * identical text are equal only when they share the same lambda instances.
 */
data class PromoSheetUiModel(
    val headerMarkdown: String,
    val detailsMarkdown: String,
    val code: String,
    val onClose: () -> Unit,
    val notInterested: () -> Unit,
    val copyCode: () -> Unit,
) {
    companion object {
        /** Sample content for previews, with no-op callbacks. */
        val Sample = PromoSheetUiModel(
            headerMarkdown = "Get AUD\$50 off your next app booking with promo code: _TESTMOBILE1_",
            detailsMarkdown = "Get AUD\$50 off your next app booking with promo code: _TESTMOBILE1_",
            code = "",
            onClose = {},
            notInterested = {},
            copyCode = {},
        )
    }
}
