/*
 * Koin definition that builds the amenities list view model from dependencies resolved out of the
 * current scope.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesListViewModel
import com.bravaren.core.domain.model.offer.Amenities
import org.koin.core.definition.Definition

/**
 * modalTrigger is looked up by the type String alone, so it gets whichever String the scope
 * supplies.
 */
val AmenitiesListViewModelDefinition: Definition<AmenitiesListViewModel> = {
    AmenitiesListViewModel(
        amenities = get<Amenities>(),
        modalTrigger = get<String>(),
        luxNavController = get(),
        amenityResources = get(),
        analytics = get(),
        offerHolder = get(),
    )
}
