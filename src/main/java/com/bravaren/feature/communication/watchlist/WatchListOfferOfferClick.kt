package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.offer.Offer

/**
 * Offer callback that ignores the given offer and returns Unit.
 */
internal object WatchListOfferOfferClick : (Offer) -> Unit {
    override fun invoke(offer: Offer) = Unit
}
