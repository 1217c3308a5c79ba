/*
 * Holds the display data for one package option: title, optional tags, promotion, inclusions,
 * cancellation policy, deposit label, price and flight summary blocks with their buttons,
 * partnerships, amenities and membership context. It has no logic of its own. The two callbacks
 * let the holder react to a click on all inclusions and to a membership click that supplies an
 * Upsell.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel
import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.Amenities
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagRowUiModel

/**
 * Only title, currency, isLuxPlusMember and the two callbacks are required. As a plain class
 * rather than a data class, two instances are equal only when they are the same object.
 */
class PackageOptionUiModel(
	val number: String?,	
	val title: String,
	val tags: OfferTagRowUiModel?,
	val saveUpTo: Double?,
	val promotion: PackagePromotionUiModel?,
	val inclusions: OrderInclusions?,
	val cancellationPolicy: CancellationPolicy?,
	val depositDetailsLabel: OfferDepositLabelUiModel?,
	val priceSummary: PriceBlockUiModel?,
	val priceSummaryButton: UIButton<Unit>?,
	val priceSummaryButtonPlaceholder: String?,
	val flightSummary: PriceBlockUiModel?,
	val flightSummaryButton: UIButton<Unit>?,
	val btnATOL: UIButton<Unit>?,
	val partnerships: List<Offer.OfferPartnership>?,
	val currency: Currency,
	val membershipContext: MembershipContext?,
	val isLuxPlusMember: Boolean,
	val viewAllInclusionsClicked: () -> Unit,
	val onClickLuxPlus: (Upsell) -> Unit,
	val amenities: Amenities?
)
