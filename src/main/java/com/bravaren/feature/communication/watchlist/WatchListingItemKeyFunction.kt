/*
 * Turns a key function of index and item into a lookup by index alone.
 */
package com.bravaren.feature.communication.watchlist

class WatchListingItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
