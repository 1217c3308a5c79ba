/*
 * Reads uiModel when invoked and calls its onBack, doing nothing if either is null.
 */
package com.bravaren.feature.communication.preferences

import androidx.compose.runtime.State

private class SectionBackAction(
    private val uiModel: State<PreferenceUiModel?>,
) : () -> Unit {
    override fun invoke() {
        uiModel.value?.onBack?.invoke()
    }
}
