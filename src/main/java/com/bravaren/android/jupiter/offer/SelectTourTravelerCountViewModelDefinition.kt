/*
 * Koin definition creating the tour traveler count view model, which takes no constructor
 * arguments.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.android.jupiter.offer.feature.availability.tour.SelectTourTravelerCountViewModel
import org.koin.core.definition.Definition

val SelectTourTravelerCountViewModelDefinition: Definition<SelectTourTravelerCountViewModel> =
    {
        SelectTourTravelerCountViewModel()
    }
