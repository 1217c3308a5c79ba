/*
 * Clears the shared sheet content when the effect leaves composition, which syncBottomSheet then
 * treats as a reason to hide.
 */
package com.bravaren.android.jupiter.app.feature.splash

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.bravaren.core.ui.BottomSheetContentHolder

internal class SplashRootScreenDisposable(
    private val bottomSheetContent: MutableState<BottomSheetContentHolder?>
) : DisposableEffectResult {
    override fun dispose() {
        bottomSheetContent.value = null
    }
}
