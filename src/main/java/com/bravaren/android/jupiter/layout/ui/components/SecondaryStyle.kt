/*
 * Supplies one Style: black100 title and body text on a black8 background, a black4 call-to-action
 * background, and a chat contact icon and label.
 */
package com.bravaren.android.jupiter.layout.ui.components

import com.bravaren.android.jupiter.layout.R
import com.bravaren.core.ui.theme.Palette

internal class SecondaryStyle : Style {
    override val titleTextColor = Palette.black100
    override val bodyTextColor = Palette.black100
    override val backgroundColor = Palette.black8
    override val ctaBackgroundColor = Palette.black4
    override val contactCtaDrawableId = R.drawable.ic_whats_app
    override val contactCtaTitleStringId = R.string.contact_us_live_chat
}
