/*
 * Exposes an offer's fine print to the modal and lets the modal close itself. load asks the offer
 * repository to fetch fine print for an offer in the current region, and the result reaches the
 * screen through the repository's finePrint flow, not a return value, so finePrint must be
 * observed to see it.
 */
package com.bravaren.android.jupiter.offer.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.FinePrint
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import kotlinx.coroutines.launch

class FinePrintModalViewModel(
    private val offerRepository: OfferRepository,
    private val metadataRepository: MetadataRepository,
    private val luxNavController: LuxNavController
) : ViewModel() {

    val finePrint: LiveData<Resource<FinePrint?, String?>?> = offerRepository.finePrint.asLiveData()

    fun load(offerId: String) {
        viewModelScope.launch {
            // Does nothing if the metadata or its current region is still null.
            metadataRepository.metadata.value?.currentRegion?.let { currentRegion ->
              offerRepository.getFinePrint(offerId, currentRegion.code)
            }
        }
    }

    fun onClose() {
        luxNavController.navigateBack()
    }
}
