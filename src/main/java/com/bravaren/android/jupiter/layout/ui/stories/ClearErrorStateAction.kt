/*
 * A no-argument callback that resets the shared error flag to false.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableState

internal class ClearErrorStateAction(
    private val isInErrorState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isInErrorState.value = false
    }
}
