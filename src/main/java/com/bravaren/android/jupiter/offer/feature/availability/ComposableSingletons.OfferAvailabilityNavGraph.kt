/*
 * Holds two fixed composable lambdas that draw the departure-airport screens. Each has the
 * receiver and argument type of a navigation destination body.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureAirportModal
import com.bravaren.android.jupiter.offer.feature.airport.SelectDepartureAirportPage

object ComposableSingletonsOfferAvailabilityNavGraphKt {

    /**
     * Draws SelectDepartureAirportPage with no arguments and ignores the NavBackStackEntry.
     */
    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        SelectDepartureAirportPage()
    }

    /**
     * Has the same shape but draws SelectDepartureAirportModal instead.
     */
    internal val `lambda-2`: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        SelectDepartureAirportModal()
    }
}
