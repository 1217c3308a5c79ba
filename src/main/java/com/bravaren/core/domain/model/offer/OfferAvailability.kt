/*
 * Holds the room, duration, age and subscription-tier options of an offer, read from JSON through
 * Moshi.
 */
package com.bravaren.core.domain.model.offer

import com.bravaren.core.domain.model.User
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferAvailability(
    val offer: OfferIdType,
    val maxNumberOfRooms: Int,
    val roomTypes: List<OfferRoomType>,
    val durations: List<OfferDuration>?,
    val ageCategory: AgeCategory,
    val enabledSubscriptionTiers: List<String>?,
    val forceLuxPlusStyle: Boolean
) {
    /**
     * This is true only when the tier list contains the BASE tier's value, and a null list gives
     * false. It is computed once at construction and lies outside the primary constructor, so it
     * is not part of equals, hashCode or copy.
     */
    val hasLuxPlusPricing = enabledSubscriptionTiers?.contains(User.SubscriberTier.BASE.value) ?: false
}
