/*
 * Composable object that calls Button.Primary with Large size, the "Browse all offers" label and
 * ButtonComposable4Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable4 {
    @Composable
    operator fun invoke() {
        Button.Primary(size = Button.Size.Large, text = "Browse all offers", onClick = ButtonComposable4Click)
    }
}
