/*
 * Stores PreviewRatingLight in a single composable lambda that is created once and shared.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.compose.runtime.Composable

internal object ComposableSingletonsRatingKt {
    val lambda1: @Composable () -> Unit = { PreviewRatingLight() }
}
