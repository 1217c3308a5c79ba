package com.bravaren.core.domain.model.offer

/**
 * Largest and smallest allowed value for one kind of occupant (a count for room capacity, an age
 * for an age category).
 */
data class RoomOccupants(
    val max: Int,
    val min: Int
)
