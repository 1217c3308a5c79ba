/*
 * Pairs a required cancellation policy with a hotel type; OfferUpgradeUiModel holds it as an
 * optional field.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.offer.HotelType

class OfferUpgradeCancellationPolicyUiModel(
    val cancellationPolicy: CancellationPolicy,
    val offerType: HotelType
)
