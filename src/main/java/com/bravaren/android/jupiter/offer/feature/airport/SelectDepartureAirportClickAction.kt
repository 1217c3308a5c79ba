/*
 * Binds one airport to a selection callback, giving a no-argument handler that calls the callback
 * with that airport.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import com.bravaren.core.domain.model.Airport

internal class SelectDepartureAirportClickAction(
    private val select: (Airport) -> Unit,
    private val airport: Airport
) : () -> Unit {
    override fun invoke() {
        select(airport)
    }
}
