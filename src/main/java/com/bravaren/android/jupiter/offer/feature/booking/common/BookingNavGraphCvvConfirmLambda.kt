/*
 * Supplies a navigation destination body that renders CvvConfirmView and ignores the animation
 * scope and back stack entry it receives.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.bravaren.android.jupiter.offer.feature.payment.CvvConfirmView

val bookingNavGraphCvvConfirmLambda:
        @Composable (AnimatedVisibilityScope.(NavBackStackEntry) -> Unit) = {
    CvvConfirmView()
}
