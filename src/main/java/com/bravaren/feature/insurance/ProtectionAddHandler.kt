/*
 * Adds refund protection by saving the new traveller details against the travellers currently in
 * protectionFlow, which may be null, then applying protection with a false flag.
 */
package com.bravaren.feature.insurance

import com.bravaren.core.ui.navigation.NavigationDestination

internal class ProtectionAddHandler(private val viewModel: InsuranceViewModel) {
    suspend operator fun invoke(travellerDetails: List<NavigationDestination.TravellerDetails.TravellerNavModel>) {
        viewModel.saveTravellerDetails(
            viewModel.protectionFlow.value?.travellers,
            travellerDetails,
        )
        viewModel.applyProtection(false)
    }
}
