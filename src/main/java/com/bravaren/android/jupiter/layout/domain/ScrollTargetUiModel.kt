/*
 * Pairs a slug of any type with a no-argument callback.
 */
package com.bravaren.android.jupiter.layout.domain

import androidx.compose.runtime.Stable

@Stable
data class ScrollTargetUiModel<T>(
    val slug: T,
    val onScrolled: () -> Unit
)
