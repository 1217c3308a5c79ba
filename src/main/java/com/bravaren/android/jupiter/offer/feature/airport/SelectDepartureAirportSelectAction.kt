/*
 * Sends the selected airport to the view model. The State value is read at call time, so the
 * latest selection, which may be null, is passed.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.compose.runtime.State
import com.bravaren.core.domain.model.Airport

internal class SelectDepartureAirportSelectAction(
    private val viewModel: SelectDeparturePageViewModel,
    private val selectedDelegate: State<Airport?>
) : () -> Unit {
    override fun invoke() {
        viewModel.onAirportSelected(selectedDelegate.value)
    }
}
