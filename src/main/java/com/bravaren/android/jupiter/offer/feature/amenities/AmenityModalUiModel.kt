/*
 * Modal state: a close action plus an optional view-offer button, which is null when absent.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import com.bravaren.core.ui.UIButton

data class AmenityModalUiModel(
    val onClose: () -> Unit,
    val viewOfferButton: UIButton<Unit>?
)
