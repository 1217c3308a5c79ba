package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.core.domain.model.offer.Upsell

// Upsell types for which tooltips are ignored.
private val IGNORE_TOOLTIP_TYPES =
    setOf(Upsell.Type.LuxPlusMemberOnly, Upsell.Type.LuxPlusInclusions)
