/*
 * Shows the bottom sheet's close button again when the Compose effect that returns this result is
 * disposed.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.runtime.DisposableEffectResult

import com.bravaren.core.ui.BottomSheetViewModel

internal class BottomSheetCloseEffect(
    private val bottomSheetViewModel: BottomSheetViewModel,
): DisposableEffectResult {
    override fun dispose() {
        bottomSheetViewModel.showCloseButton()
    }
}
