/*
 * Suspending callback that copies each Float it receives into a Compose float state, without
 * clamping or scaling it.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableFloatState

class ProgressPercentUpdater(
    private val progressPercent: MutableFloatState
) : suspend (Float) -> Unit {
    override suspend fun invoke(value: Float) {
        progressPercent.floatValue = value
    }

}
