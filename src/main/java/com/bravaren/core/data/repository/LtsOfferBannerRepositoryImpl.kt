/*
 * Tracks which offers have had their banner dismissed, using an in-memory set of offer IDs.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.domain.repository.LtsOfferBannerRepository

import java.util.HashSet

internal class LtsOfferBannerRepositoryImpl : LtsOfferBannerRepository {
    /**
     * This state lives only as long as this instance and is never persisted. Adding an ID twice,
     * or removing an absent one, has no further effect.
     */
    private val availabilitySnackbarDismissedSet = HashSet<String>()
    override fun hasBannerDismissed(offerId: String): Boolean {
        return availabilitySnackbarDismissedSet.contains(offerId)
    }

    override fun dismissBanner(offerId: String) {
        availabilitySnackbarDismissedSet.add(offerId)
    }

    override fun clearBannerDismissStatus(offerId: String) {
        availabilitySnackbarDismissedSet.remove(offerId)
    }
}
