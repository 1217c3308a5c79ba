/*
 * Suspending callback that stores each reported progress value in a shared Compose float state.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.runtime.MutableState

internal class ProgressUpdater(private val progress: MutableState<Float>) : suspend (Float) -> Unit {
    override suspend fun invoke(value: Float) {
        progress.value = value
    }
}
