/*
 * Forwards a marker's edit-dates tap to the view model's onEditDates.
 */
package com.bravaren.feature.map.search

class MarkerEditDatesAction(
    private val viewModel: MapSearchViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.onEditDates()
    }
}
