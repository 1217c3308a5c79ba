/*
 * Composable object that calls Button.Tertiary with Small size, the "Browse all offers" label and
 * ButtonComposable1Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable1 {
    @Composable
    operator fun invoke() {
        Button.Tertiary(size = Button.Size.Small, text = "Browse all offers", onClick = ButtonComposable1Click)
    }
}
