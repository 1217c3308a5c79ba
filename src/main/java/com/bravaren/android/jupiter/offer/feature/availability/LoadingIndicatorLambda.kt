/*
 * Composable lambda value that shows LoadingIndicator with its default arguments.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import com.bravaren.core.ui.LoadingIndicator

internal val LoadingIndicatorLambda: @Composable () -> Unit = {
    LoadingIndicator()
}
