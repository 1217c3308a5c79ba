/*
 * Declares communication preference, watchlist, phone number and resubscribe calls. Return styles
 * differ: some calls wrap results in a Resource with a CosmosError, others return a nullable
 * value, and phoneNumberDismiss returns nothing, so callers check results differently for each
 * call.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.communication.CommunicationPrefsResponse
import com.bravaren.core.domain.model.communication.PhoneNumberAddResponse
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.model.communication.ResubscribeConfirm
import com.bravaren.core.domain.model.communication.ResubscribeDismiss
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.model.watchlist.WatchlistOnboardingResponse
import com.bravaren.core.domain.model.watchlist.WatchlistRecommendationResponse
import com.bravaren.core.domain.model.watchlist.WatchlistSummary
import kotlin.Pair

interface CommunicationRepository {
    suspend fun communicationPreferences(): Resource<CommunicationPrefsResponse, CosmosError>
    /**
     * Destinations pair a string key with a Boolean, and subscriptions pair two strings; the
     * result is untyped and nullable.
     */
    suspend fun saveCommunicationPreferences(
        saveToken: String,
        destinations: List<Pair<String, Boolean>>,
        subscriptions: List<Pair<String, String>>,
    ): Any?

    suspend fun watchlistRecommendation(
        userId: String,
        batchId: String? = null,
    ): WatchlistRecommendationResponse?

    suspend fun watchlistSummary(alertToken: String): WatchlistSummary?
    suspend fun watchlistListing(sessionId: String, region: String): WatchListing?
    suspend fun watchlistOnboarding(alertToken: String): Resource<WatchlistOnboardingResponse, CosmosError>
    /**
     * Takes no arguments, while phoneNumberAdd sends the prefix and the number as two separate
     * strings.
     */
    suspend fun phoneNumberModal(): PhoneNumberModal?
    suspend fun phoneNumberAdd(prefix: String, number: String): Resource<PhoneNumberAddResponse, CosmosError>
    /**
     * Only resubscribeModal takes a region; resubscribeDismiss takes no argument and
     * resubscribeConfirm takes a single string value.
     */
    suspend fun resubscribeModal(region: String): Resubscribe?
    suspend fun resubscribeDismiss(): ResubscribeDismiss?
    suspend fun phoneNumberDismiss()
    suspend fun resubscribeConfirm(value: String): ResubscribeConfirm?
}
