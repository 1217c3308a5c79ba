/*
 * A composable lambda value that only renders LoadingIndicator, taking no arguments or state.
 */
package com.bravaren.android.jupiter.authentication.ui.otp

import androidx.compose.runtime.Composable
import com.bravaren.core.ui.LoadingIndicator

internal val OtpVerificationLoadingIndicator: @Composable () -> Unit = {
    LoadingIndicator()
}
