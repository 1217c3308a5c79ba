/*
 * One offer row in a listing, with its region, divider flag and optional analytics and occupancy
 * texts.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.CurrentRegion

data class ListingOfferData(
    val offer: Offer,
    val currentRegion: CurrentRegion,
    val showDivider: Boolean = true,
    val recentDatesOccupancyText : String?,
    val analyticsHolidayType: String?,
    val analyticsDestinationType : String?,
) : ListingOffer
