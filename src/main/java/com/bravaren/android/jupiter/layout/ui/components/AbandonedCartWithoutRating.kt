/*
 * Renders Cart from cartWithRating with rating null; other arguments are fixed values.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composable

@Composable
fun AbandonedCartWithoutRating() {
    Cart(
        cartWithRating.copy(rating = null),
        0,
        { _, _ -> "placeholder" },
        { }
    )
}
