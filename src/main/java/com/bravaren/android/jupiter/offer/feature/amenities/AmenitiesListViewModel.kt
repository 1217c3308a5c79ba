/*
 * Builds a compact amenities list of the first four amenities, with a view-all button when more
 * non-capacity amenities exist; the state is computed once at construction. Clicking the button
 * reads the current offer for an analytics event tagged with the injected trigger, then writes all
 * amenity groups as URI-encoded JSON into the shared modal destination's bundle and navigates
 * there.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import com.bravaren.core.domain.model.offer.Amenities
import com.bravaren.core.domain.orZero
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AmenitiesListViewModel(
    private val amenities: Amenities,
    private val modalTrigger: String,
    private val luxNavController: LuxNavController,
    private val amenityResources: AmenitiesResources,
    private val analytics: AnalyticsManager,
    private val offerHolder: OfferHolder,
) : ViewModel() {

    companion object {
        /**
         * List length and the threshold for showing the view-all button; unlike the grid, the
         * button label carries no count.
         */
        private const val MAX_AMENITIES = 4
    }

    private val _uiModel = MutableStateFlow<AmenitiesListUiModel?>(buildUiModel())
    val uiModel: StateFlow<AmenitiesListUiModel?> = _uiModel.asStateFlow()

    private fun buildUiModel(): AmenitiesListUiModel? {
        // Capacity items are left out of this count, but the shown list comes from allItems; 5
        // counted amenities against a limit of 4 show the button.
        val amenityCount = amenities.amenityGroups?.flatMap { it.values }?.count { !it.isCapacityItem }.orZero()
        val viewMoreButton = if (amenityCount > MAX_AMENITIES) {
            UIButton<Unit>(
                amenityResources.viewAllAmenitiesButton,
                onClick = {
                    amenities.amenityGroups?.let { amenityGroups ->
                        val offer = offerHolder.getOrNull()
                        analytics.send(
                            AnalyticEvent.VIEW_AMENITIES_MODAL,
                            mapOf(
                                AnalyticsParam.ITEM_CATEGORY to offer?.type?.toAnalytics(),
                                AnalyticsParam.ITEM_ID to offer?.id,
                                AnalyticsParam.VIEW_AMENITIES_TRIGGER to modalTrigger
                            )
                        )
                        val destination: NavigationDestination = NavigationDestination.AmenitiesModal
                        // offerId is left null here, whereas the grid passes its own offer id.
                        val navModel = NavigationDestination.AmenitiesModal.NavModel(
                            amenitiesGroup = amenityGroups,
                            offerId = null,
                        )
                        // The nav model is passed as URI-encoded JSON in the destination bundle
                        destination.bundle.remove("nav_model")
                        // The shared destination's entry is cleared and rewritten on every click
                        // so an earlier payload is not reused.
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                luxNavController.moshi
                                    .adapter(NavigationDestination.AmenitiesModal.NavModel::class.java)
                                    .toJson(navModel)
                            )
                        )
                        luxNavController.navigate(destination)
                    }
                }
            )
        } else {
            null
        }

        // Null or empty allItems gives a null model and discards the button; otherwise take(4)
        // keeps up to four, so 7 items show 4.
        return amenities.allItems?.takeIf { it.isNotEmpty() }?.let { amenityItems ->
            AmenitiesListUiModel(
                amenities = amenityItems.take(MAX_AMENITIES).map {
                    AmenityUiModel(
                        name = it.name,
                        icon = IconMapper.mapIcon(it.iconName),
                    )
                },
                viewMoreButton = viewMoreButton,
            )
        }
    }
}
