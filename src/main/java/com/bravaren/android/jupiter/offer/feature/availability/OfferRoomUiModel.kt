/*
 * Holds the display state for one room option: its text, media, tags, cancellation and deposit
 * details, price summary, flight package, price warning and action buttons, all as read-only
 * properties.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.UIPriceWarning
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel
import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagRowUiModel

/**
 * Each nullable field marks a section that may be absent for a room, while btnDetails and
 * btnSelect are always present. All buttons are UIButton<Unit>, so their clicks carry no payload.
 * This is a plain class rather than a data class, so two instances compare by reference.
 */
class OfferRoomUiModel(
    val id: String,
    val name: String,
    val media: List<MediaUiModel>,
    val description: String?,
    val tags: OfferTagRowUiModel?,
    val cancellationPolicy: CancellationPolicy?,
    val depositDetailsLabel: OfferDepositLabelUiModel?,
    val priceSummary: PriceBlockUiModel?,
    val flightPackage: FlightLabelUiModel?,
    val priceWarning: UIPriceWarning?,
    val btnATOL: UIButton<Unit>?,
    val btnDetails: UIButton<Unit>,
    val btnSelect: UIButton<Unit>,
    val offerType: HotelType,
    val availableRoomsTagRowUiModel: OfferTagRowUiModel?,
    val membershipContext: MembershipContext?,
    val isLuxPlusMember: Boolean
)
