/*
 * Function object that collapses a dropdown by setting the shared expanded state to false, the
 * counterpart of OpenMenuAction.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(
    private val menuExpanded: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        menuExpanded.value = false
    }
}
