package com.bravaren.feature.marketing.promo

import androidx.compose.runtime.Composable

// Sample promo sheet content with no-op callbacks
val lambda1: @Composable () -> Unit = {
    PromoSheetView(
        PromoSheetUiModel(
            headerMarkdown = "Get AUD\$50 off your next app booking with promo code: _TESTMOBILE1_",
            detailsMarkdown = "Get AUD\$50 off your next app booking with promo code: _TESTMOBILE1_",
            code = "",
            onClose = {},
            notInterested = {},
            copyCode = {},
        ),
    )
}
