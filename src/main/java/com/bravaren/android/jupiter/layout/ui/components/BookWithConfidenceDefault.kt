/*
 * Passes RenderBookWithConfidenceSpec a BookWithConfidenceBlockSpec built from one hard-coded
 * string rather than a string resource.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.Composable
import com.bravaren.android.jupiter.layout.domain.BookWithConfidenceBlockSpec

@Composable
fun BookWithConfidenceDefault() {
    RenderBookWithConfidenceSpec(
        BookWithConfidenceBlockSpec(
            "Book with confidence"
        )
    )
}
