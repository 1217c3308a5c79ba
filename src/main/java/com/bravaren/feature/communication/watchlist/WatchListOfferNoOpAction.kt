package com.bravaren.feature.communication.watchlist

/**
 * Parameterless action that performs no work when invoked, returning Unit.
 */
internal object WatchListOfferNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
