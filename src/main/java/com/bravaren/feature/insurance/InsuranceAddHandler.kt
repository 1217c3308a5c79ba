/*
 * Adds the chosen insurance option by first saving the new traveller details against the
 * travellers currently in insuranceFlow, which may be null, then applying the option.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.ui.navigation.NavigationDestination

internal class InsuranceAddHandler(
    private val viewModel: InsuranceViewModel,
    private val option: InsuranceOptionUiModel,
) {
    suspend operator fun invoke(travellerDetails: List<NavigationDestination.TravellerDetails.TravellerNavModel>) {
        viewModel.saveTravellerDetails(
            viewModel.insuranceFlow.value?.travellers,
            travellerDetails,
        )
        viewModel.applyInsurance(option)
    }
}
