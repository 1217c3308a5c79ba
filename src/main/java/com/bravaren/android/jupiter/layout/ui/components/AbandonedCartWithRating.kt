/*
 * Renders Cart from unmodified cartWithRating; the other arguments are fixed values.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composable

@Composable
fun AbandonedCartWithRating() {
    Cart(
        cartWithRating,
        0,
        { _, _ -> "placeholder" },
        { }
    )
}
