/*
 * Saves edited traveller details through the view model and mirrors them onto the current
 * insurance selection.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow

internal class EditTravellerDetailsHandler(
    private val viewModel: InsuranceViewModel,
    private val flow: MutableStateFlow<String?>,
) {
    suspend operator fun invoke(travellers: List<NavigationDestination.TravellerDetails.TravellerNavModel>) {
        viewModel.saveTravellerDetails(flow, travellers)
        if (viewModel.optionFlow.value != null) {
            val currentSelection = viewModel.insuranceSelection.value
            // The safe cast skips any selection that is not an InsuranceOption, such as
            // NotRequired or NotSelected, leaving it untouched.
            currentSelection.let { it as? InsuranceOption }?.travellers = travellers
        }
    }
}
