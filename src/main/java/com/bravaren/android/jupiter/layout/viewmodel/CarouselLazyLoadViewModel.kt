/*
 * Loads the layout for one carousel spec and publishes it as a Resource through a StateFlow that
 * starts in the loading state. A load runs at init, whenever the subscription region or subscriber
 * tier emits, and whenever a filter is applied. Each new load cancels the one before it, so only
 * the newest response reaches the UI.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.android.jupiter.base.repository.RecentOffersRepository
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.ComponentLayoutOffer
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.formatCosmosDate
import com.bravaren.core.ui.utils.launch

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

class CarouselLazyLoadViewModel(
    private val spec: CarouselLazyLoadSpec,
    private val repository: LayoutRepository,
    private val recentOffersRepository: RecentOffersRepository,
    private val travelPreferenceRepository: TravelPreferenceRepository,
    private val userProfileRepository: UserProfileRepository
) : ViewModel() {

    /**
     * Holds the current load so that the next loadContent call can cancel it.
     */
    private var loadingJob: Job? = null

    private val _uiModel = MutableStateFlow<Resource<UiElementSpec, CosmosError>>(Resource.loading())
    val uiModel: StateFlow<Resource<UiElementSpec, CosmosError>> = _uiModel.asStateFlow()

    /**
     * Starts as null and is read when each request is built, so the latest filter is used.
     */
    private val _appliedFilterApiValue = MutableStateFlow<String?>(null)

    init {
        Timber.d("init with ${spec.slug}")
        _uiModel.tryEmit(Resource.loading())
        launch { loadContent() }
        // Each emission triggers a reload, and loadContent cancels any load that is still running.
        launch { userProfileRepository.subscriptionRegion.collect { loadContent() } }
        launch { userProfileRepository.subscriberTier.collect { loadContent() } }
    }

    private suspend fun loadContent() {
        // Drop any in-flight load so only the latest request updates the UI
        loadingJob?.cancel()
        loadingJob = null

        // The load runs as its own job in viewModelScope, so loadContent returns at once and the
        // next trigger can cancel this load.
        loadingJob = viewModelScope.launch {
            val offers = getRecentlyViewedOffersIfNeeded(spec.slug)
            val response = repository.getCarouselComponentLayout(
                spec.slug,
                spec.token,
                offers,
                travelPreferenceRepository.lastUpdated,
                _appliedFilterApiValue.value
            )

            // Success or error, the response replaces the previous model.
            _uiModel.emit(response)
        }
    }

    /**
     * Returns null for every other slug, so only the recently-viewed carousel sends stored offers.
     * Missing check-in or check-out dates stay null.
     */
    private fun getRecentlyViewedOffersIfNeeded(slug: String) =
        if (slug == RECENTLY_VIEWED_SLUG) {
            recentOffersRepository.get().map {
                ComponentLayoutOffer(
                    id = it.offerId,
                    checkIn = it.checkIn?.let { formatCosmosDate(it) },
                    checkOut = it.checkOut?.let { formatCosmosDate(it) },
                    occupancies = it.occupancy
                )
            }
        } else {
            null
        }

    fun applyFilter(apiValue: String?) {
        launch {
            // The filter is stored before the reload so that loadContent reads the new value.
            _appliedFilterApiValue.emit(apiValue)
            loadContent()
        }
    }

    companion object {
        private const val RECENTLY_VIEWED_SLUG = "recently_viewed_offers"
    }
}
