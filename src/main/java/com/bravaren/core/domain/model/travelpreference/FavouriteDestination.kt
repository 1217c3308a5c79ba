package com.bravaren.core.domain.model.travelpreference

/**
 * A destination the user picked, with whether deal alerts are on for it.
 */
data class FavouriteDestination(
    val name: String,
    val placeId: String,
    val alert: Boolean
)
