/*
 * Calls the current model's onBack when invoked; a null model or callback is skipped.
 */
package com.bravaren.feature.communication.preferences

import androidx.compose.runtime.State

private class ScreenBackAction(
    private val uiModel: State<PreferenceUiModel?>,
) : () -> Unit {
    override fun invoke() {
        uiModel.value?.onBack?.invoke()
    }
}
