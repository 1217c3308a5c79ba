/*
 * Declares the search state an implementer exposes: a title flow, search parameters and id, map
 * bounds, the focused offer and a bounds flag. It adds a list-view callback to the inherited sort
 * and filter callbacks.
 */
package com.bravaren.feature.map.search

import com.google.android.gms.maps.model.LatLngBounds
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.feature.map.search.filter.SortFilterListener
import kotlinx.coroutines.flow.MutableStateFlow

interface MapSearchListener : SortFilterListener {
    val offerTypes: String
    /**
     * Nullable, so null is a valid title value.
     */
    val pageTitle: MutableStateFlow<String?>
    var searchParams: NavigationDestination.MainScreen.Search.ResultListingParam
    var searchId: String
    var locationBounds: LatLngBounds?
    var focusedOffer: Offer?
    var useBoundsForSearch: Boolean

    /**
     * bounds may be null (no map area yet), while searchId is required.
     */
    fun onListView(bounds: LatLngBounds?, searchId: String)
}
