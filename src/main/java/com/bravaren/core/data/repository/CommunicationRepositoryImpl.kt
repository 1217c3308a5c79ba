package com.bravaren.core.data.repository

import com.bravaren.core.data.models.WatchlistRequest
import com.bravaren.core.data.network.CommunicationApiService
import com.bravaren.core.data.network.ErrorHandlingRule
import com.bravaren.core.data.network.RequestHandler
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.communication.CommunicationPrefsResponse
import com.bravaren.core.domain.model.communication.ConfirmResubscribeRequest
import com.bravaren.core.domain.model.communication.PhoneNumberAddRequest
import com.bravaren.core.domain.model.communication.PhoneNumberAddResponse
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.model.communication.ResubscribeConfirm
import com.bravaren.core.domain.model.communication.ResubscribeDismiss
import com.bravaren.core.domain.model.communication.SaveCommunicationPreferencesRequest
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.model.watchlist.WatchlistOnboardingResponse
import com.bravaren.core.domain.model.watchlist.WatchlistRecommendationResponse
import com.bravaren.core.domain.model.watchlist.WatchlistSummary
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.CommunicationRepository

/**
 * Implementation of the CommunicationRepository interface.
 * Handles API requests related to communication preferences, modals and watchlists.
 */
class CommunicationRepositoryImpl(
    private val apiService: CommunicationApiService,
    private val authenticationRepository: AuthenticationRepository,
    private val requestHandler: RequestHandler,
) : CommunicationRepository {

    /**
     * Fetch phone number modal details for the user.
     * @return PhoneNumberModal object containing modal details, or null if request fails.
     */
    override suspend fun phoneNumberModal(): PhoneNumberModal? {
        // Unlike the other calls here, this one passes NoneHandlingRule instead of the default
        // rule. Any failure still comes back as null through .data.
        return requestHandler.handleRequest(handleRule = ErrorHandlingRule.NoneHandlingRule) {
            apiService.phoneNumberModal()
        }.data
    }

    /**
     * Add a phone number for the user.
     * @param prefix Phone number prefix.
     * @param number Phone number.
     * @return Resource containing success data or error.
     */
    override suspend fun phoneNumberAdd(
        prefix: String,
        number: String,
    ): Resource<PhoneNumberAddResponse, CosmosError> {
        // The prefix and number are sent as two separate fields, unchanged.
        val request = PhoneNumberAddRequest(
            phonePrefix = prefix,
            phone = number
        )
        // Returns the whole Resource rather than .data, so the caller can read the CosmosError on
        // failure.
        return requestHandler.handleRequest {
            apiService.phoneNumberAdd(
                request = request
            )
        }
    }

    /**
     * Dismiss the phone number modal for the user.
     */
    override suspend fun phoneNumberDismiss() {
        // Calls the service directly and discards its result, so no error handling rule is
        // applied.
        apiService.phoneNumberDismiss()
    }

    /**
     * Fetch resubscribe modal details based on the region.
     * @param region Region code string.
     * @return Resubscribe object containing modal details, or null if request fails.
     */
    override suspend fun resubscribeModal(region: String): Resubscribe? {
        return requestHandler.handleRequest {
            apiService.resubscribeModal(
                region = region
            )
        }.data
    }

    /**
     * Confirm resubscription action.
     * @param value The option the user selected, sent with the confirmation.
     * @return ResubscribeConfirm object or null if request fails.
     */
    override suspend fun resubscribeConfirm(
        value: String,
    ): ResubscribeConfirm? {
        val request = ConfirmResubscribeRequest(
            selectedValue = value
        )
        return requestHandler.handleRequest {
            apiService.resubscribeConfirm(
                request = request
            )
        }.data
    }

    /**
     * Dismiss the resubscribe modal.
     * @return ResubscribeDismiss object or null if request fails.
     */
    override suspend fun resubscribeDismiss(): ResubscribeDismiss? {
        return requestHandler.handleRequest {
            apiService.resubscribeDismiss()
        }.data
    }

    override suspend fun watchlistSummary(alertToken: String): WatchlistSummary? {
        // When no account is signed in, userId falls back to an empty string and the request is
        // still sent.
        val userId: String = authenticationRepository.getUserAccount()?.memberId.orEmpty()
        val request = WatchlistRequest(
            userId = userId,
            alertToken = alertToken
        )
        // Only .data is kept, so every failure looks the same to the caller: null.
        return requestHandler.handleRequest {
            apiService.watchlistSummary(
                request = request
            )
        }.data
    }

    override suspend fun watchlistRecommendation(
        userId: String,
        batchId: String?,
    ): WatchlistRecommendationResponse?{
        // Goes straight to the service without requestHandler. The caller gets only the response
        // body, with no CosmosError.
        val response = apiService.watchlistRecommendation(
            userId = userId,
            batchId = batchId
        )
        return response.body()
    }

    override suspend fun watchlistListing(
        sessionId: String,
        region: String,
    ): WatchListing? {
        return requestHandler.handleRequest {
            apiService.watchlistListing(
                sessionId,
                region
            )
        }.data
    }


    override suspend fun communicationPreferences() : Resource<CommunicationPrefsResponse, CosmosError> {
        // Uses the same empty-string fallback for a missing account as watchlistSummary.
        val userId: String = authenticationRepository.getUserAccount()?.memberId.orEmpty()
        return requestHandler.handleRequest {
            apiService.communicationPreferences(
                userId = userId
            )
        }
    }

    override suspend fun saveCommunicationPreferences(
        saveToken: String,
        destinations: List<Pair<String, Boolean>>,
        subscriptions: List<Pair<String, String>>,
    ): Any? {
        val userId: String = authenticationRepository.getUserAccount()?.memberId.orEmpty()
        // These locals shadow the parameters. Each pair maps first to placeId and second to
        // hasAlert, and list order is kept. An empty list gives an empty list.
        val destinations = destinations.map {
            SaveCommunicationPreferencesRequest.Destination(
                placeId = it.first,
                hasAlert = it.second
            )
        }
        // Note the fields differ from destinations: first maps to id, and second maps to the
        // chosen value, not to a flag.
        val subscriptions = subscriptions.map {
            SaveCommunicationPreferencesRequest.Subscription(
                id = it.first,
                value = it.second
            )
        }
        val requestBody = SaveCommunicationPreferencesRequest(
            saveToken = saveToken,
            destinations = destinations,
            subscriptions = subscriptions
        )

        // Bypasses requestHandler, so only the response body is returned, typed as Any?.
        val response = apiService.saveCommunicationPreferences(
            userId = userId,
            request = requestBody
        )
        return response.body()
    }

    override suspend fun watchlistOnboarding(alertToken: String): Resource<WatchlistOnboardingResponse, CosmosError> {
        val userId: String = authenticationRepository.getUserAccount()?.memberId.orEmpty()
        // Builds the same WatchlistRequest shape as watchlistSummary. Unlike that call, it returns
        // the full Resource.
        val request = WatchlistRequest(
            userId = userId,
            alertToken = alertToken
        )
        return requestHandler.handleRequest {
            apiService.watchlistOnboarding(
                request = request
            )
        }
    }

}
