/*
 * Pops the controller's back stack by one entry when invoked as a callback.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.navigation.NavHostController

internal class PopBackAction(
    private val navHostController: NavHostController
): Function0<Unit> {
    override fun invoke() {
        navHostController.popBackStack()
    }
}
