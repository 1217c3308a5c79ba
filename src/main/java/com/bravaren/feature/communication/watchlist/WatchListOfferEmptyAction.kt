package com.bravaren.feature.communication.watchlist

/**
 * Zero-argument callback whose invocation does nothing and returns Unit.
 */
internal object WatchListOfferEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
