/*
 * Composable object that calls Button.Secondary with Medium size, the "Browse all offers" label
 * and ButtonComposable5Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable5 {
    @Composable
    operator fun invoke() {
        Button.Secondary(size = Button.Size.Medium, text = "Browse all offers", onClick = ButtonComposable5Click)
    }
}
