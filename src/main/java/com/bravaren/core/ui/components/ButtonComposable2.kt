/*
 * Composable object that calls Button.Tertiary with Large size, the "Browse all offers" label and
 * ButtonComposable2Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable2 {
    @Composable
    operator fun invoke() {
        Button.Tertiary(size = Button.Size.Large, text = "Browse all offers", onClick = ButtonComposable2Click)
    }
}
