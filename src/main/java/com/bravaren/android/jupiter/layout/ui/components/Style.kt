/*
 * Declares the colours and the drawable and string resource ids that each Style supplies to
 * components.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.ui.graphics.Color

internal interface Style {
    val titleTextColor: Color
    val bodyTextColor: Color
    val backgroundColor: Color
    val ctaBackgroundColor: Color

    val contactCtaDrawableId: Int
    val contactCtaTitleStringId: Int
}
