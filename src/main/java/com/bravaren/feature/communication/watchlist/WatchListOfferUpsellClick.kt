package com.bravaren.feature.communication.watchlist

import com.bravaren.core.domain.model.offer.Upsell

/**
 * Upsell callback that ignores the given upsell and returns Unit.
 */
internal object WatchListOfferUpsellClick : (Upsell) -> Unit {
    override fun invoke(upsell: Upsell) = Unit
}
