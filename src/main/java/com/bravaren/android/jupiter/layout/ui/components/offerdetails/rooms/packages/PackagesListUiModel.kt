/*
 * Groups one room's package list with the offer, room, search, region and membership details that
 * travel with it. It has no logic of its own.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages

import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.RoomPackageUiModel
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.ui.model.OfferTagRowUiModel

/**
 * A null packages list is a separate state from an empty list. Unlike the unavailable block, this
 * model needs a non-null room context.
 */
data class PackagesListUiModel(
    val packages: List<RoomPackageUiModel>?,
    val offerId: String,
    val offerName: String,
    val roomContext: AvailabilityContext,
    val roomId: String,
    val searchParameters: OfferDetailsSpec.SearchParameters,
    val contentType: HotelType,
    val propertySubCategory: PropertySubCategory?,
    val membershipContext: MembershipContext?,
    val currentRegion: CurrentRegion,
    val availableRoomsTagRowUiModel: OfferTagRowUiModel?,
    val isSupportLinkEnabled: Boolean,
)
