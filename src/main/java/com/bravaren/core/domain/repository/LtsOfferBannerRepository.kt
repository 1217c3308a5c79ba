/*
 * Keeps a dismissed flag per offer id that can be set, read and cleared.
 */
package com.bravaren.core.domain.repository

interface LtsOfferBannerRepository {

    fun hasBannerDismissed(offerId: String): Boolean

    fun dismissBanner(offerId: String)

    fun clearBannerDismissStatus(offerId: String)
}
