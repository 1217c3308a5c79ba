/*
 * Opens offer details from a marker, passing the offer, its list index and the search occupancies.
 */
package com.bravaren.feature.map.search

import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.isSoldOut
import com.bravaren.feature.map.utils.getSearchDates

class MarkerOfferDetailsAction(
    private val offer: Offer,
    private val viewModel: MapSearchViewModel,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Sold-out offers pass null dates, so details open without the search's date range.
        val offerDates =
            if (offer.context.isSoldOut) null
            else viewModel.searchParams.getSearchDates()
        viewModel.navigateToOfferDetails(
            offer,
            index,
            viewModel.searchParams.occupancies,
            offerDates
        )
    }
}
