package com.bravaren.android.jupiter.layout.domain

/**
 * Represents the parsed user orders response
 */
data class UpcomingOrderResponse(
    val orders: List<UpcomingOrderSpec>
)
