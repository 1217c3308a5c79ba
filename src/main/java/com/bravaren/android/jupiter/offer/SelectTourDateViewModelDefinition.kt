/*
 * Builds the select tour date view model with one positional argument whose type is inferred from
 * the constructor.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.availability.tour.SelectTourDateViewModel
import org.koin.core.definition.Definition

val SelectTourDateViewModelDefinition: Definition<SelectTourDateViewModel> = {
    SelectTourDateViewModel(get())
}
