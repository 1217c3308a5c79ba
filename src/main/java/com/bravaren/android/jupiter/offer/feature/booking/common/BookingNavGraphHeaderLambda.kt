/*
 * Provides a header composable that only renders BookNowAuthLandingHeader.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.runtime.Composable

val bookingNavGraphHeaderLambda: (@Composable () -> Unit) = {
    BookNowAuthLandingHeader()
}
