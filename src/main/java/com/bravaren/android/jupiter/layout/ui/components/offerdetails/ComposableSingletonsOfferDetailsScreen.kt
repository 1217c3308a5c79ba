/*
 * Holds one reusable composable lambda that renders BookingSupportViewOffer with no arguments.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.runtime.Composable

import com.bravaren.feature.support.BookingSupportViewOffer

object ComposableSingletonsOfferDetailsScreen {
    internal val lambda1: @Composable () -> Unit = {
        BookingSupportViewOffer()
    }
}
