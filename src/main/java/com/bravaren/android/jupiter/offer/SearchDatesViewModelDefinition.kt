/*
 * Koin definition that builds a search dates view model needing no dependencies.
 */
package com.bravaren.android.jupiter.offer

import com.bravaren.core.ui.select.SearchDatesViewModel
import org.koin.core.definition.Definition

val SearchDatesViewModelDefinition: Definition<SearchDatesViewModel> = {
    SearchDatesViewModel()
}
