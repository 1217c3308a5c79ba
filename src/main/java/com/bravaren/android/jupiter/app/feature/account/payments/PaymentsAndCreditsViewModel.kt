/*
 * Fetches credits and saved cards for the current region and publishes them as a Resource state
 * flow. A region-change callback set up at construction stores the region and forces a reload, and
 * update needs that stored region before it can fetch anything. Each update sets loading, requests
 * the payment config, then maps success into CreditsAndCardsData or an error into
 * AppError.TextError.
 */
package com.bravaren.android.jupiter.app.feature.account.payments

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bravaren.core.domain.model.AppError
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.utils.observeCurrentRegionChange

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PaymentsAndCreditsViewModel(
    metadataRepository: MetadataRepository,
    private val bookingRepository: BookingRepository
) : ViewModel() {
    /**
     * Starts as loading, so a non-forced update returns early until a forced one has run.
     */
    private val _creditsAndCardsUiState =
        MutableStateFlow<Resource<CreditsAndCardsData, AppError.TextError>>(Resource.loading())
    val creditsAndCardsUiState: StateFlow<Resource<CreditsAndCardsData, AppError.TextError>> =
        _creditsAndCardsUiState.asStateFlow()

    /**
     * Holds the last region from the change callback; update reads it for the region code and
     * currency.
     */
    private val _region = MutableLiveData<CurrentRegion>()

    init {
        observeCurrentRegionChange(metadataRepository) {
            viewModelScope.launch {
                _region.value = it
                update(true)
            }
        }
    }

    suspend fun update(forceUpdate: Boolean = false) {
        // Guards against overlapping loads; forceUpdate bypasses the guard, which the region
        // callback relies on.
        if (_creditsAndCardsUiState.value.status == ResourceStatus.LOADING && !forceUpdate) return

        // Before any region arrives, this returns without touching the state.
        val region = _region.value ?: return
        _creditsAndCardsUiState.value = Resource.loading()

        // Expired cards are kept in the returned list.
        val result = bookingRepository.paymentConfig(
            region.code,
            excludeExpiredCards = false,
        )

        when (result.status) {
            ResourceStatus.SUCCESS -> {
                val data = result.data ?: return
                _creditsAndCardsUiState.emit(
                    Resource.success(
                        CreditsAndCardsData(
                            region.currency,
                            data.credits.amount,
                            data.credits.expiry,
                            data.savedCards
                        )
                    )
                )
            }
            ResourceStatus.ERROR -> {
                // Only CosmosError.TextError passes its message on; other error data still yields
                // an error state, so the screen leaves loading.
                val message = (result.errorData as? CosmosError.TextError)?.message
                    ?: return _creditsAndCardsUiState.emit(
                        Resource.error(
                            AppError.TextError(
                                ""
                            )
                        )
                    )

                _creditsAndCardsUiState.emit(Resource.error(AppError.TextError(message)))
            }
            ResourceStatus.LOADING -> {
                _creditsAndCardsUiState.value = Resource.loading()
            }
        }
    }
}
