/*
 * Shared dimensions for the offer details card image and width.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.ui.unit.dp

internal object Sizing {
    val CARD_IMAGE_SIZE = 78.dp
    const val CARD_MAX_WIDTH_PERCENTAGE = 0.9f
}
