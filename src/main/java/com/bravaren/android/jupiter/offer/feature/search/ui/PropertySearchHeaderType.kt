/*
 * Header categories: one per available hotel family, plus unavailable.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

internal enum class PropertySearchHeaderType {
    LUX_AVAILABLE,
    LPC_AVAILABLE,
    LME_AVAILABLE,
    BEDBANK_AVAILABLE,
    NOT_AVAILABLE
}
