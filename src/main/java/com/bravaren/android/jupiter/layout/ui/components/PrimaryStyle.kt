/*
 * Provides a Style with white title and body text on black, plus the ic_whats_app drawable and
 * contact_us_live_chat string for the contact button.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.ui.graphics.Color
import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.theme.Palette

internal class PrimaryStyle : Style {
    override val titleTextColor: Color = Palette.white100
    override val bodyTextColor: Color = Palette.white100
    override val backgroundColor: Color = Palette.black100
    /**
     * The CTA background is the same black as the block background, so the button is not set apart
     * by colour.
     */
    override val ctaBackgroundColor: Color = Palette.black100
    override val contactCtaDrawableId: Int = R.drawable.ic_whats_app
    override val contactCtaTitleStringId: Int = R.string.contact_us_live_chat
}
