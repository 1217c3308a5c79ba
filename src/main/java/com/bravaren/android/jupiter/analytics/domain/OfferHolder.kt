/*
 * Stores offers by id in memory and tracks a current id. put and a successful get(offerId) move
 * that id, and the no-argument get and getOrNull read from it.
 */
package com.bravaren.android.jupiter.analytics.domain

import java.util.NoSuchElementException

@DelicateOfferApi
class OfferHolder {

    private val offers = mutableMapOf<String, CurrentOffer>()
    private var currentOfferId: String = ""

    fun put(currentOffer: CurrentOffer) {
        currentOfferId = currentOffer.id
        // The first offer stored under an id is kept, so a later put with the same id only makes
        // that id current.
        if (!offers.containsKey(currentOfferId)) {
            offers[currentOfferId] = currentOffer
        }
    }

    /**
     * Throws NoSuchElementException for an unknown id and leaves the current id unchanged;
     * getOrNull never moves it.
     */
    fun get(offerId: String): CurrentOffer =
        (offers[offerId] ?: throw NoSuchElementException()).also { currentOfferId = it.id }

    fun get(): CurrentOffer = get(currentOfferId)

    fun getOrNull(offerId: String = currentOfferId): CurrentOffer? {
        return offers[offerId]
    }
}
