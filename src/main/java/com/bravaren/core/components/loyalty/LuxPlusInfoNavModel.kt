/*
 * Carries what the loyalty info screen is opened with: the upsell plus optional offer context.
 */
package com.bravaren.core.components.loyalty

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Upsell
import java.util.Date

class LuxPlusInfoNavModel(
    val upsell: Upsell,
    val trigger: String?,
    val offerId: String?,
    val offerType: HotelType?,
    val checkIn: Date?,
    val checkOut: Date?,
    val occupancy: List<Occupancy>?,
    val showViewOffer: Boolean,
    val offerSlug: String?,
) {
    /**
     * True when no offer id was passed; the view model uses this to turn the banner on.
     */
    val isGeneral: Boolean get() = offerId == null
}
