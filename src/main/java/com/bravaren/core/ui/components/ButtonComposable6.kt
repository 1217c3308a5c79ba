/*
 * Composable object that calls Button.Secondary with Large size, the "Browse all offers" label and
 * ButtonComposable6Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable6 {
    @Composable
    operator fun invoke() {
        Button.Secondary(size = Button.Size.Large, text = "Browse all offers", onClick = ButtonComposable6Click)
    }
}
