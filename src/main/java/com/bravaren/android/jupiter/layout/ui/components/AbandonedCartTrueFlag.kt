/*
 * Renders Cart from cartWithRating with isFlash true; remaining arguments are fixed values.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composable

@Composable
fun AbandonedCartTrueFlag() {
    Cart(
        cartWithRating.copy(isFlash = true),
        0,
        { _, _ -> "placeholder" },
        { }
    )
}
