/*
 * Adapts the view model's select method to a plain (Airport) -> Unit function that forwards each
 * airport unchanged.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import com.bravaren.core.domain.model.Airport

internal class SelectDepartureAirportSelectReference(
    private val viewModel: SelectDeparturePageViewModel
) : (Airport) -> Unit {
    override fun invoke(airport: Airport) {
        viewModel.select(airport)
    }
}
