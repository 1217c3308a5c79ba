/*
 * Decides banner visibility synchronously from a slug and nullable limits; dismissals and
 * interactions are recorded through suspending calls.
 */
package com.bravaren.core.domain.repository

interface BannerRepository {
    fun shouldShowBanner(
        slug: String,
        maxDismissalCount: Int?,
        maxInteractionCount: Int?
    ): Boolean
    suspend fun dismissBanner(slug: String, maxDismissalCount: Int?)
    suspend fun interactWithBanner(slug: String, maxInteractionCount: Int?)
}
