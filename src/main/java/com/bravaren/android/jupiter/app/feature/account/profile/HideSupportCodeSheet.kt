/*
 * Wraps hiding the support code bottom sheet as a plain no-argument callback.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSupportCodeSheet(
    private val coroutineScope: CoroutineScope,
    private val supportCodeSheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // hide suspends while the sheet animates, so invoke launches it instead of blocking.
        coroutineScope.launch {
            supportCodeSheetState.hide()
        }
    }
}
