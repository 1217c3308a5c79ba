/*
 * Decides banner visibility from persisted per-slug dismissal and interaction counts plus a set of
 * banners hidden for the session. Dismissing updates both stores, while interacting updates only
 * the persisted count.
 */
package com.bravaren.core.data.repository

import com.bravaren.core.domain.repository.BannerRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.SessionDataStorage

class BannerRepositoryImpl(
    private val localUserDataStorage: LocalUserDataStorage,
    private val sessionDataStorage: SessionDataStorage,
): BannerRepository {

    override fun shouldShowBanner(
        slug: String,
        maxDismissalCount: Int?,
        maxInteractionCount: Int?,
    ): Boolean {
        // A null limit turns its check off, and a limit counts as reached when the count equals
        // it: maxDismissalCount 2 with 2 recorded closes hides the banner.
        if (maxDismissalCount != null && localUserDataStorage.dismissalCountForBanner(slug) >= maxDismissalCount) {
            return false
        }
        if (maxInteractionCount != null && localUserDataStorage.interactionCountForBanner(slug) >= maxInteractionCount) {
            return false
        }
        return !sessionDataStorage.hiddenBanners.contains(slug)
    }

    override suspend fun dismissBanner(slug: String, maxDismissalCount: Int?) {
        // The session set hides the banner at once, even while the persisted count is still under
        // its limit.
        sessionDataStorage.hiddenBanners.add(slug)
        localUserDataStorage.didCloseBanner(slug)
    }

    override suspend fun interactWithBanner(slug: String, maxInteractionCount: Int?) {
        localUserDataStorage.didActionBanner(slug)
    }
}
