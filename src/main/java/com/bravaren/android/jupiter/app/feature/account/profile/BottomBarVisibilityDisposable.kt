/*
 * Serves as the cleanup result of a Compose disposable effect, re-allowing the bottom navigation
 * bar once the effect is disposed.
 */
package com.bravaren.android.jupiter.app.feature.account.profile

import androidx.compose.runtime.DisposableEffectResult
import com.bravaren.android.jupiter.app.feature.main.BottomNavBarVisibilityController

class BottomBarVisibilityDisposable(
    private val bottomNavBarVisibilityController: BottomNavBarVisibilityController,
) : DisposableEffectResult {
    override fun dispose() {
        bottomNavBarVisibilityController.allowBottomBar()
    }
}
