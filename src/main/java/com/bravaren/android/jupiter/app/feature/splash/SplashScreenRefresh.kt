/*
 * Wraps the view model as a plain callback that triggers its refresh.
 */
package com.bravaren.android.jupiter.app.feature.splash

internal class SplashScreenRefresh(private val splashScreenViewModel: SplashScreenViewModel) :
    () -> Unit {
    override fun invoke() {
        splashScreenViewModel.refresh()
    }
}
