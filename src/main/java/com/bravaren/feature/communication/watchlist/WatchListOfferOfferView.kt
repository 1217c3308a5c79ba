package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.offer.Offer

/**
 * Offer callback that discards the offer passed in, doing nothing.
 */
internal object WatchListOfferOfferView : (Offer) -> Unit {
    override fun invoke(offer: Offer) = Unit
}
