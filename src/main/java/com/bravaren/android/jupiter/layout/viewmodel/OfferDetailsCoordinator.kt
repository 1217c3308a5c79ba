/*
 * Loads an offer's details layout and turns the result into one of several screen states published
 * through uiState. On creation it watches the user profile, metadata, departure airport and
 * subscriber tier, and forces a reload whenever any of them changes. A native layout counts a
 * session view, may show a one-time dates snackbar, then either resumes a staged booking or checks
 * for a resubscribe modal. Error results become a member-only preview, an unsupported-offer
 * fallback URL or a generic error. A separate free-preview flow drives its own modal state and,
 * once started, stores a new user token and reloads.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.toItemCategory
import com.bravaren.android.jupiter.analytics.toItemSubCategory
import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.base.utils.toApiParam
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.FreePreviewModalResponse
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.UnsupportedOfferMetaData
import com.bravaren.core.domain.model.UnsupportedOfferReason
import com.bravaren.core.domain.model.UnsupportedOfferTypeError
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.communication.Resubscribe
import com.bravaren.core.domain.model.offer.RecentOffer
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.UserDataCache
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.components.SnackbarPreference
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * params is a var because loadContent replaces it with a copy whose isUpdated is false, so later
 * reloads read the cleared flag.
 */
class OfferDetailsCoordinator(
    private val analyticsManager: AnalyticsManager,
    private val bottomSheetViewModel: BottomSheetViewModel,
    private val communicationRepository: CommunicationRepository,
    private val firstViewTriggerRepository: OfferFirstViewTriggerRepository,
    private val layoutRepository: LayoutRepository,
    private val luxNavController: LuxNavController,
    private val metadataRepository: MetadataRepository,
    private val offerResources: OfferResources,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val recentOffersRepository: RecentOffersRepository,
    private val sessionDataStorage: SessionDataStorage,
    private val snackbarPreference: SnackbarPreference,
    private val snackbarProvider: SnackbarProvider,
    private val userDataCache: UserDataCache,
    private val userMembershipRepository: UserMembershipRepository,
    private val userProfileRepository: UserProfileRepository,
    private var params: NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel,
) : ViewModel() {

    /**
     * Initial exists only until the first load starts; a non-forced loadContent call acts only
     * while the state is still Initial.
     */
    sealed class UiState {
        data object Initial : UiState()
        data object Loading : UiState()

        data class NativeOffer(val offerDetailsSpec: OfferDetailsSpec) :
            UiState()

        data class UnsupportedOffer(val fallbackUrl: String) : UiState()
        data class MemberOnlyPreview(val metadata: UnsupportedOfferMetaData) : UiState()
        data class Error(val error: Throwable) : UiState()
        data class ExpiredOffer(val isModal: Boolean) : UiState()
    }

    /**
     * Set the first time a staged booking is resumed, so the many forced reloads after it never
     * navigate to booking again from this instance.
     */
    private var previouslyHandledStagedBooking = false

    private val mutableUiState = MutableStateFlow<UiState>(UiState.Initial)
    val uiState: StateFlow<UiState> = mutableUiState

    /**
     * Null means no free-preview modal is shown; freePreviewStart and freePreviewDismiss both
     * reset it to null.
     */
    private val mutableFreePreviewModal = MutableStateFlow<FreePreviewModalResponse?>(value = null)
    val freePreviewModal: StateFlow<FreePreviewModalResponse?> =
        mutableFreePreviewModal

    init {
        viewModelScope.launch {
            // combine emits only after each of the four flows has produced a value, and again
            // whenever any of them changes; the lambda returns Unit because only the fact of a
            // change matters. debounce(100L) merges changes that arrive close together, such as
            // profile and tier updating at once, into one reload.
            combine(
                userProfileRepository.userProfile.distinctUntilChanged { old, new -> old == new },
                metadataRepository.metadata.distinctUntilChanged { old, new -> old == new },
                metadataRepository.departureAirport.distinctUntilChanged { old, new -> old == new },
                userProfileRepository.subscriberTier.distinctUntilChanged { old, new -> old == new },
                ) { _: User?, _: Metadata?, _: Airport?, _: User.SubscriberTier? ->
            }
                .debounce(100L)
                .collect {
                    // Forced so the layout is fetched again even when content is already on
                    // screen.
                    loadContent(forced = true)
                }
        }
    }

    /**
     * Sets Loading before any fetch. If metadata, the current region or its code is missing, the
     * function returns early and the state stays Loading until a later forced call.
     */
    suspend fun loadContent(forced: Boolean = false) {
        if (uiState.value == UiState.Initial || forced) {
            mutableUiState.value = UiState.Loading
        } else {
            return
        }

        val metadata = metadataRepository.metadata.value ?: return
        val region = metadata.currentRegion ?: return
        val regionCode = region.code ?: return
        // The departure airport is optional; without one, flightOrigin is sent as null.
        val departureAirportCode = metadataRepository.departureAirport.value?.code

        val result = layoutRepository.getOfferDetailsLayout(
            offerId = params.offerId,
            occupancy = params.occupancy.toApiParam(),
            checkIn = params.checkIn,
            checkOut = params.checkOut,
            regionCode = regionCode,
            flightOrigin = departureAirportCode,
        )

        when (result.status) {
            ResourceStatus.LOADING -> {
                mutableUiState.value = UiState.Loading
            }

            ResourceStatus.SUCCESS -> {
                val offerDetailsSpec = result.data as? OfferDetailsSpec
                if (offerDetailsSpec != null) {
                    // The counter is read by resubscribeModalCheck. The modal is only considered
                    // once it reaches 3, which happens on the third native layout loaded in the
                    // session.
                    sessionDataStorage.nativeOfferViews += 1

                    mutableUiState.value = UiState.NativeOffer(offerDetailsSpec = offerDetailsSpec)

                    // If we have just received the native offer page from the updated dates, display
                    // snackbar. It should be displayed on top of this native offer page.
                    if (params.isUpdated) {
                        // Clearing isUpdated makes the snackbar appear only for the first
                        // successful load after the dates changed, not on every later reload.
                        params = params.copy(isUpdated = false)

                        if (snackbarPreference.shouldShow(params.areDatesKnown)) {
                            // With known dates the message is the success text, a space, then the
                            // dates text; otherwise it is the success text alone.
                            val message = offerResources.saveDataSnackSuccess.let { message ->
                                // See if we know the dates as well and add optional part of string as well.
                                if (params.areDatesKnown) {
                                    "$message ${offerResources.saveDataSnackDates}"
                                } else {
                                    message
                                }
                            }

                            snackbarProvider.show(
                                message = message,
                                config = SnackbarConfig(
                                    severity = SnackbarSeverity.Success,
                                ),
                            )
                        }
                    }

                    // Handle a staged booking flow that hasn't been handled yet
                    if (!handleStagedBooking(navModel = params)) {
                        // If we are not going to start staged booking flow, check for the resubscribe modal
                        resubscribeModalCheck()
                    }
                } else {
                    // A success whose data is not an OfferDetailsSpec is treated as a failure to
                    // load.
                    mutableUiState.value = UiState.Error(error = Throwable("Error loading offer details"))
                }
            }

            ResourceStatus.ERROR -> {
                // Null unless the first typed error in the response is an
                // UnsupportedOfferTypeError.
                val errorData = isUnsupportedOffer(result = result)
                val offerMetaData = errorData?.metadata

                // Sent for every error result. When no offer metadata came back, the item id and
                // category fields are null.
                analyticsManager.send(
                    event = AnalyticEvent.OPEN_EXPIRED_OFFER_PAGE,
                    params = mapOf(
                        AnalyticsParam.ITEM_ID to offerMetaData?.id,
                        AnalyticsParam.ITEM_CATEGORY to offerMetaData?.offerType?.toItemCategory(),
                        AnalyticsParam.ITEM_CATEGORY2 to offerMetaData?.offerType?.toItemSubCategory(),
                        AnalyticsParam.VIEW_OFFER_TRIGGER to offerTriggerHolder.get()?.value,
                        AnalyticsParam.FIRST_VIEW_TRIGGER_VIEW to firstViewTriggerRepository.getTrigger(
                            params.offerId
                        )
                    )
                )

                // Checked in order: member-only with metadata, then any fallback URL, then a
                // generic error. A member-only reason without metadata falls through to the URL
                // check.
                if (errorData?.reason == UnsupportedOfferReason.MEMBER_ONLY && offerMetaData != null) {
                    mutableUiState.value = UiState.MemberOnlyPreview(metadata = offerMetaData)
                } else if (errorData?.url != null) {
                    // Records the offer in recent offers before showing the fallback page.
                    onOpenedUnsupportedOffer(params.offerId)
                    mutableUiState.value = UiState.UnsupportedOffer(fallbackUrl = errorData.url!!)
                } else {
                    mutableUiState.value = UiState.Error(error = Throwable("Error loading offer details"))
                }
            }

            // Shouldn't end up here, but if we do maybe we should produce an error in some way
            else -> {}
        }
    }

    /**
     * Only the first entry of typedErrors is inspected. If the first entry is a different error
     * type, the result is null even when a later entry would match.
     */
    private fun isUnsupportedOffer(result: Resource<UiElementSpec, CosmosError>?): UnsupportedOfferTypeError? {
        val errorData = result?.errorData

        return if (errorData is CosmosError.TypedError) {
            errorData.typedErrors.firstOrNull() as? UnsupportedOfferTypeError
        } else {
            null
        }
    }

    /**
     * Runs in viewModelScope so the caller does not suspend. The entry carries only the id, with
     * an empty name and no dates.
     */
    private fun onOpenedUnsupportedOffer(offerId: String) {
        // Add the unsupported offer to the recent offers
        viewModelScope.launch {
            recentOffersRepository.add(
                RecentOffer(
                    offerId = offerId,
                    name = "",
                    checkIn = null,
                    checkOut = null,
                )
            )
        }
    }

    /**
     * Does nothing if the region or user profile is not yet known; otherwise it publishes the
     * fetched modal and then logs the open event.
     */
    fun freePreviewIntro() {
        launch {
            val metadata = metadataRepository.metadata.value
            val region = metadata?.currentRegion
            val userProfile = userProfileRepository.userProfile.value
            if (region != null && userProfile != null) {
                mutableFreePreviewModal.emit(
                    userMembershipRepository.freePreviewModal(
                        userId = userProfile.memberId,
                        region = region.code,
                    )
                )
                analyticsManager.send(event = AnalyticEvent.FREE_PREVIEW_OPEN)
            }
        }
    }

    /**
     * Hides the modal and closes the bottom sheet before the start request, so the sheet closes
     * even when the request returns null. After a null response nothing further happens.
     */
    fun freePreviewStart() {
        launch {
            mutableFreePreviewModal.emit(value = null)
            bottomSheetViewModel.close()
            val metadata = metadataRepository.metadata.value
            val region = metadata?.currentRegion
            val userProfile = userProfileRepository.userProfile.value
            if (region != null && userProfile != null) {
                val response = userMembershipRepository.freePreviewStart(
                    userId = userProfile.memberId,
                    region = region.code
                )
                if (response != null) {
                    analyticsManager.send(AnalyticEvent.FREE_PREVIEW_START)

                    // copy keeps every other cached user field and replaces only the token with
                    // the one returned by the start request.
                    userDataCache.put(
                        userDataCache.get().copy(
                            userToken = response.userToken
                        )
                    )

                    // Update user profile and refresh page
                    userProfileRepository.refreshSubscriberTier(response.subscriberTier)
                    // The reload is forced directly here rather than left to the watched flows.
                    loadContent(forced = true)
                }
            }
        }
    }

    /**
     * Only hides the modal; no request or analytics is sent.
     */
    fun freePreviewDismiss() {
        launch {
            mutableFreePreviewModal.emit(value = null)
        }
    }

    /**
     * Returns whether staged booking was handled
     */
    private fun handleStagedBooking(navModel: NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel?): Boolean {
        // Returns true only on the first call that finds a staged booking model. Every later call
        // returns false, letting loadContent go on to the resubscribe check instead.
        if (!previouslyHandledStagedBooking) {
            navModel?.stagedBookingNavModel?.let { stagedBookingParam ->
                previouslyHandledStagedBooking = true

                // Resume the staged booking flow on the Book now screen
                val destination: NavigationDestination = NavigationDestination.BookNowRegular.Enter
                // The destination's bundle is reused, so any earlier nav_model is removed before
                // the staged booking parameters are written. They are stored as Moshi JSON,
                // percent-encoded with Uri.encode.
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.BookNowRegular.Param::class.java)
                            .toJson(stagedBookingParam)
                    )
                )
                luxNavController.navigate(destination)

                return true
            }
        }

        return false
    }

    /**
     * Runs at most once per session through resubscribeChecked, and never before three native
     * offer views. A null modal from the repository also marks the check done, so it is not
     * requested again.
     */
    private suspend fun resubscribeModalCheck() {
        if (sessionDataStorage.resubscribeChecked) return
        if (sessionDataStorage.nativeOfferViews < 3) return
        val metadata = metadataRepository.metadata.value ?: return
        val region = metadata.currentRegion ?: return
        val modal = communicationRepository.resubscribeModal(region = region.code)
        if (modal == null) {
            sessionDataStorage.resubscribeChecked = true
            return
        }
        // resubscribeChecked is set only after navigate returns. If the coroutine ends before
        // that, for example by cancellation while waiting here, the check runs again on a later
        // load.
        waitForTransition()

        val destination: NavigationDestination = NavigationDestination.Resubscribe
        // Same bundle pattern as the staged booking: clear any old nav_model, then store the modal
        // as encoded JSON for the Resubscribe screen.
        destination.bundle.remove("nav_model")
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(Resubscribe::class.java).toJson(modal))
        )
        luxNavController.navigate(destination)
        sessionDataStorage.resubscribeChecked = true
    }
}
