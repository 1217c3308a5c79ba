package com.bravaren.android.jupiter.offer.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Size a rating score is drawn at; Rating.kt picks text style and layout from it: the gap after the
 * score badge and the badge's padding.
 */
enum class RatingSize(val spacing: Dp, val horizontalPadding: Dp, val verticalPadding: Dp) {
    BIG(8.dp, 6.dp, 2.dp),
    MEDIUM(6.dp, 4.dp, 2.dp),
    SMALL(4.dp, 4.dp, 1.dp),
}
