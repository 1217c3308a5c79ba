package com.bravaren.core.domain.model.trips

/**
 * The saved item as the server echoes it back after a bookmark: the same fields the app sends.
 */
typealias TripItemData = TripUpdateItem
