/*
 * Each call flips the shared showPassword flag, and the Int argument is ignored.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.MutableState

internal class PasswordVisibilityToggle(
    private val showPassword: MutableState<Boolean>
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        showPassword.value = !showPassword.value
    }
}
