/*
 * Groups the upsell that applies to an order's membership.
 */
package com.bravaren.core.domain.model.offer

data class OrderMembershipContext(
    val upsell: Upsell
)
