/*
 * A () -> Unit callback that navigates to the password-reset confirmation route when invoked.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.navigation.NavHostController
import com.bravaren.core.ui.navigation.NavigationDestination

class PasswordResetConfirmationAction(private val navHostController: NavHostController) : () -> Unit {
    override fun invoke() {
        navHostController.navigate(NavigationDestination.Authentication.PasswordResetConfirmation.route)
    }
}
