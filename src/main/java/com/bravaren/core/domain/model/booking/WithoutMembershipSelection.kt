/*
 * Immutable value for an upsell option: text, price, type, tags, and a nullable booking token and
 * search URL.
 */
package com.bravaren.core.domain.model.booking

import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.Upsell

data class WithoutMembershipSelection(
    val title: String,
    val description: String,
    val price: Price,
    val type: Upsell.Type,
    val tags: List<Tag>,
    val bookingToken: String?,
    val flightSearchUrl: String?,
) {
    /**
     * Pairs a total amount with a duration label.
     */
    data class Price(
        val durationLabel: String,
        val total: Double,
    )
}
