/*
 * Reads uiModel when invoked and calls its onSave, doing nothing if either is null.
 */
package com.bravaren.feature.communication.preferences

import androidx.compose.runtime.State

private class SaveAction(
    private val uiModel: State<PreferenceUiModel?>,
) : () -> Unit {
    override fun invoke() {
        uiModel.value?.onSave?.invoke()
    }
}
