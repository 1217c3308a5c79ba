package com.bravaren.feature.communication.watchlist

class WatchListingItemTypeFunction(
    private val items: List<Any?>,
) : (Int) -> Any? {
    // Reads the item but leaves its content type unset.
    override fun invoke(index: Int): Any? {
        // An index outside items throws IndexOutOfBoundsException before null is returned.
        items[index]
        return null
    }
}
