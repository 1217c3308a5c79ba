/*
 * Loads tour availability for one offer, option and package and exposes the result as LiveData.
 * Each setData call first shows loading, then fetches from the repository in a coroutine and
 * publishes that result.
 */
package com.bravaren.android.jupiter.offer.feature.availability.tour

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.TourAvailability
import kotlinx.coroutines.launch

class SelectTourDateViewModel(
    private val offerRepository: OfferRepository,
) : ViewModel() {
    /**
     * Starts as loading, so observers see a loading state before setData is ever called.
     */
    private val _uiState = MutableLiveData<Resource<List<TourAvailability>, String?>>(Resource.loading())

    val uiState: LiveData<Resource<List<TourAvailability>, String?>>
        get() = _uiState

    fun setData(
        offerId: String,
        optionId: String,
        packageId: String,
        travellerCount: Int,
        regionCode: String,
    ) {
        _uiState.postValue(Resource.loading())
        viewModelScope.launch {
            // viewModelScope's main dispatcher makes this direct assignment legal, and the scope
            // cancels the fetch when the ViewModel is cleared.
            _uiState.value = offerRepository.getTourAvailability(
                offerId, optionId, packageId, travellerCount, 0, regionCode
            )
        }
    }
}
