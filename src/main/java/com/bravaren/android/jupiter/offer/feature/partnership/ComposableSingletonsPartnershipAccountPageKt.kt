package com.bravaren.android.jupiter.offer.feature.partnership

import androidx.compose.runtime.Composable
import com.bravaren.core.ui.LoadingIndicator

/**
 * Holds one shared lambda, so every use gets the same loading content instance.
 */
object ComposableSingletonsPartnershipAccountPageKt {
    // Loading content shown by the partnership account page
    internal val lambda_1: @Composable () -> Unit = { LoadingIndicator() }
}
