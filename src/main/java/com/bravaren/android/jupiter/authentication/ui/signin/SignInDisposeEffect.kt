/*
 * Clears sign-in state when the owning Compose effect is disposed. It dismisses the shown error,
 * blanks the typed password, and resets and stops the blocked-user timer, so a later visit sees
 * none of them.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.compose.runtime.DisposableEffectResult

import com.bravaren.android.jupiter.authentication.ui.BlockedUserTimerViewModel
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel

internal class SignInDisposeEffect(
    private val signInActionViewModel: SignInActionViewModel,
    private val authFlowViewModel: AuthFlowViewModel,
    private val blockedUserTimerViewModel: BlockedUserTimerViewModel
): DisposableEffectResult {
    override fun dispose() {
        signInActionViewModel.dismissError()
        authFlowViewModel.password.value = ""
        blockedUserTimerViewModel.resetAndStop()
    }
}
