/*
 * Keeps two navigation destination lambdas as single shared instances, one showing the
 * notification permission rationale and one the phone prefix picker, so callers reuse them without
 * creating new lambdas.
 */
package com.bravaren.android.jupiter.app.feature.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.bravaren.android.jupiter.app.feature.notifications.NotificationPermissionRationale
import com.bravaren.feature.communication.phone.picker.PhonePrefixPickerPage

object ComposableSingletonsLuxNavHostKt {
    internal val lambda1: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        NotificationPermissionRationale()
    }

    internal val lambda2: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
        PhonePrefixPickerPage()
    }
}
