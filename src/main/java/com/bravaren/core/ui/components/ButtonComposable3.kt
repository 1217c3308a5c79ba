/*
 * Composable object that calls Button.Primary with Medium size, the "Browse all offers" label and
 * ButtonComposable3Click.
 */
package com.bravaren.core.ui.components

import androidx.compose.runtime.Composable

internal object ButtonComposable3 {
    @Composable
    operator fun invoke() {
        Button.Primary(size = Button.Size.Medium, text = "Browse all offers", onClick = ButtonComposable3Click)
    }
}
