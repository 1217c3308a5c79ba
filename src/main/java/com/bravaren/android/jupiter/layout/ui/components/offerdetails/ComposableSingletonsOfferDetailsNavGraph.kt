/*
 * Supplies the body of an animated navigation destination: it passes the back-stack entry's
 * deeplink intent to a BookingDeeplinkViewModel and shows a loading indicator meanwhile.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry

import com.bravaren.android.jupiter.offer.feature.booking.common.deeplink.BookingDeeplinkViewModel
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.navigation.extractDeeplinkIntent

import org.koin.androidx.compose.koinViewModel

object ComposableSingletonsOfferDetailsNavGraph {
    internal val lambda1: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = { entry ->
        val model = koinViewModel<BookingDeeplinkViewModel>()
        LaunchedEffect(Unit) { model.setIntent(entry.arguments?.extractDeeplinkIntent()) }
        ShowLoading()
    }
}
