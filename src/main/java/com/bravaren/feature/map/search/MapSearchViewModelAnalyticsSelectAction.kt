/*
 * A marker callback that first reports the marker to analytics and then selects it on the view
 * model.
 */
package com.bravaren.feature.map.search

internal class MapSearchViewModelAnalyticsSelectAction(
    private val viewModel: MapSearchViewModel,
) : ((MarkerUiModel) -> Unit) {
    override fun invoke(it: MarkerUiModel) {
        // Analytics runs first, so if sendMarkerSelectAnalytics throws, onSelect is never reached.
        viewModel.sendMarkerSelectAnalytics(it)
        viewModel.onSelect(it)
    }
}
