/*
 * Composable shown while stories load, rendering a single LoadingIndicator.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.Composable

import com.bravaren.core.ui.LoadingIndicator

internal val storiesLoadingContent: @Composable () -> Unit = {
    LoadingIndicator()
}
