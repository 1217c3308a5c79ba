/*
 * Holds one shared composable lambda that renders ShowNotification with a fixed booking
 * confirmation title and body and a callback that does nothing.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.MainScreenNotification

object ComposableSingletonsMainScreenKt {
    internal val lambda1: @Composable () -> Unit = {
        ShowNotification(
            MainScreenNotification(
                "Booking confirmed",
                "Booking #FSAZG123 confirmed",
            ),
            {},
        )
    }
}
