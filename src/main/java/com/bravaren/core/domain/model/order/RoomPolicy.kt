package com.bravaren.core.domain.model.order

/**
 * One entry of RoomPolicies.
 */
data class RoomPolicy(
    val title: String,
    val description: String?
)
