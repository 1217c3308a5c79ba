/*
 * Hides the software keyboard when the disposable effect is disposed; if the controller is null,
 * disposing does nothing.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class SelectDepartureAirportKeyboardDisposable(
    private val keyboardController: SoftwareKeyboardController?
) : DisposableEffectResult {
    override fun dispose() {
        keyboardController?.hide()
    }
}
