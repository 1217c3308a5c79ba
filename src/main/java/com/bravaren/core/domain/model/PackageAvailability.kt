/*
 * Helpers over occupancy and inclusion lists: substituting defaults for a null or empty list,
 * comparing two lists in order, mapping to slug params, and splitting inclusions by subscriber
 * tier.
 */
package com.bravaren.core.domain.model

////////////////////////////
// OCCUPANCIES

fun List<Occupancy>?.orDefault(): List<Occupancy> {
    return if (this.isNullOrEmpty())
        Occupancy.defaultRoomOccupancies
    else
        this
}

/**
 * A null receiver or a size mismatch gives false. Otherwise adults, children and infants are
 * compared pair by pair, so order matters and two empty lists are equal.
 */
fun List<Occupancy>?.isEqual(other: List<Occupancy>): Boolean {
    if (this == null) return false
    if (this.size != other.size) return false
    if (this.size != other.size) return false

    this.zip(other).run {
        if (this.isNotEmpty()) {
            this.forEach {
                if (it.first.adults != it.second.adults || it.first.children != it.second.children || it.first.infants != it.second.infants) {
                    return false
                }
            }
        }
    }

    return true
}

fun List<Occupancy>.toApiSlugParam(): List<String> {
    return this.map { it.toApiSlugParam() }
}

////////////////////////////
// INCLUSIONS

fun List<DetailedInclusion>.itemsForSubscribers(): List<DetailedInclusion> {
    // Together with itemsForAll this splits the list in two, with every item landing in exactly
    // one of the results.
    return this.filter { it.subscriberTier == User.SubscriberTier.BASE }
}

fun List<DetailedInclusion>.itemsForAll(): List<DetailedInclusion> {
    return this.filter { it.subscriberTier != User.SubscriberTier.BASE }
}
