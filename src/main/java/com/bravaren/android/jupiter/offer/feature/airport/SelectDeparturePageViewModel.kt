/*
 * Picker variant whose navigateBackWithResult does nothing, so confirming an airport only stores
 * it for the region and notifies the parent, with no navigation started here.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController

class SelectDeparturePageViewModel(
    metadataRepository: MetadataRepository,
    localUserDataStorage: LocalUserDataStorage,
    luxNavController: LuxNavController,
    analyticsManager: AnalyticsManager
) : SelectDepartureAirportViewModel(metadataRepository, localUserDataStorage, luxNavController, analyticsManager) {
    override fun navigateBackWithResult(airport: Airport) = Unit
}
