/*
 * Carries what an upgrade prompt shows: media, texts, four buttons, an optional
 * cancellation-policy model, inclusions and tags. onLuxPlusInfoClick is a callback taking an
 * Upsell, so a click is passed back to whoever built the model.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.Media
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagRowUiModel

/**
 * valuedUpTo, discount and sizeDifferenceText are nullable strings, so those lines can be left
 * out. Instances compare by reference.
 */
class OfferUpgradeUiModel(
    val media: List<Media>,
    val title: String,
    val maxDescriptionChildren: Int,
    val name: String,
    val optionName: String,
    val details: String,
    val valuedUpTo: String?,
    val discount: String?,
    val sizeDifferenceText: String?,
    val negativeButton: UIButton<Unit>,
    val positiveButton: UIButton<Unit>,
    val showMoreButton: UIButton<Unit>,
    val closeButton: UIButton<Unit>,
    val cancellationPolicyUiModel: OfferUpgradeCancellationPolicyUiModel?,
    val inclusions: OrderInclusions?,
    val membershipContext: MembershipContext?,
    val tags: OfferTagRowUiModel?,
    val onLuxPlusInfoClick: (Upsell) -> Unit
)
