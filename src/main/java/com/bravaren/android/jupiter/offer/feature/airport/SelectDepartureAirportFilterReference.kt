/*
 * Forwards each query string unchanged to the view model's filter as a one-argument function.
 */
package com.bravaren.android.jupiter.offer.feature.airport

internal class SelectDepartureAirportFilterReference(
    private val viewModel: SelectDeparturePageViewModel
) : (String) -> Unit {
    override fun invoke(query: String) {
        viewModel.filter(query)
    }
}
