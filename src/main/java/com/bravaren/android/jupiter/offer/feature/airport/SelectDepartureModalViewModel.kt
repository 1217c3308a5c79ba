/*
 * Picker variant that returns the confirmed airport to the previous screen: navigateBackWithResult
 * goes back carrying a DepartureAirportResultNavModel wrapping it, once the base class has stored
 * the airport and notified the parent.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

class SelectDepartureModalViewModel(
    metadataRepository: MetadataRepository,
    localUserDataStorage: LocalUserDataStorage,
    luxNavController: LuxNavController,
    analyticsManager: AnalyticsManager
) : SelectDepartureAirportViewModel(metadataRepository, localUserDataStorage, luxNavController, analyticsManager) {
    override fun navigateBackWithResult(airport: Airport) {
        luxNavController.navigateBack(NavigationDestination.OfferAvailability.DepartureAirportResultNavModel(airport))
    }
}
