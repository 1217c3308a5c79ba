/*
 * Holds BNBL availability for a room type: durations, default price, schedule, package choices,
 * optional deposit and subscription tiers, plus a flag derived from those tiers.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.order.Schedule
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BNBLAvailability(
    val durations: List<BNBLDuration>,
    val defaultPriceSummary: Price,
    val schedule: Schedule,
    val roomType: RoomType,
    val packageOption: BNBLPackageOption,
    val packageOptions: List<RoomPackage>?,
    val depositDetails: DepositDetails?,
    val enabledSubscriptionTiers: List<String>?
) {
    /**
     * True only when the tier list is non-null and contains the BASE tier's value; a null list
     * yields false.
     */
    val hasLuxPlusPricing = enabledSubscriptionTiers?.contains(User.SubscriberTier.BASE.value) == true
}
