/*
 * A () -> Unit callback that pops the top destination off the NavHostController's back stack.
 */
package com.bravaren.android.jupiter.authentication.ui.signin

import androidx.navigation.NavHostController

class PopBackStackAction(private val navHostController: NavHostController) : () -> Unit {
    override fun invoke() {
        navHostController.popBackStack()
    }
}
