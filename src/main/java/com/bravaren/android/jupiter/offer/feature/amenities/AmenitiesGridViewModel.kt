/*
 * Builds a listing-page amenities tile of at most six amenities in columns of three, plus a button
 * counting the rest; the state is computed once at construction and never changed. Clicking the
 * button sends an analytics event, then writes all amenity groups and the offer id as JSON into
 * the modal destination's bundle and navigates there.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.resources.AmenitiesResources
import com.bravaren.core.domain.model.offer.Amenities
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.orZero
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.mappers.IconMapper
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AmenitiesGridViewModel(
    private val amenities: Amenities,
    private val offerId: String,
    private val offerType: HotelType,
    private val luxNavController: LuxNavController,
    private val amenityResources: AmenitiesResources,
    private val analytics: AnalyticsManager,
) : ViewModel() {

    companion object {
        /**
         * Tile capacity, and also the threshold above which the more button appears.
         */
        private const val MAX_AMENITIES = 6
        /**
         * Column height follows as MAX_AMENITIES / COLUMNS = 3.
         */
        private const val COLUMNS = 2
    }

    private val _uiModel = MutableStateFlow<AmenitiesGridUiModel?>(buildUiModel())
    val uiModel: StateFlow<AmenitiesGridUiModel?> = _uiModel.asStateFlow()

    private fun buildUiModel(): AmenitiesGridUiModel? {
        // Only non-capacity values across all groups are counted for the button, while the tiles
        // come from allItems below, so the two sets need not match.
        val amenityCount = amenities.amenityGroups?.flatMap { it.values }?.count { !it.isCapacityItem }.orZero()
        // Example: 10 counted amenities give a button labelled with 10 - 6 = 4; exactly 6 gives no
        // button.
        val viewMoreButton = if (amenityCount > MAX_AMENITIES) {
            UIButton<Unit>(
                amenityResources.moreAmenitiesButton(amenityCount - MAX_AMENITIES),
                onClick = {
                    amenities.amenityGroups?.let { amenityGroups ->
                        analytics.send(
                            AnalyticEvent.VIEW_AMENITIES_MODAL,
                            mapOf(
                                AnalyticsParam.ITEM_CATEGORY to offerType.toAnalytics(),
                                AnalyticsParam.ITEM_ID to offerId,
                                AnalyticsParam.VIEW_AMENITIES_TRIGGER to "listing_page_tile"
                            )
                        )
                        val destination: NavigationDestination = NavigationDestination.AmenitiesModal
                        val navModel = NavigationDestination.AmenitiesModal.NavModel(
                            amenitiesGroup = amenityGroups,
                            offerId = offerId,
                        )
                        // The nav model is passed as URI-encoded JSON in the destination bundle
                        destination.bundle.remove("nav_model")
                        // AmenitiesModal is used as a single shared value, so the bundle entry
                        // from an earlier click is cleared and rewritten each time before
                        // navigating.
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                luxNavController.moshi
                                    .adapter(NavigationDestination.AmenitiesModal.NavModel::class.java)
                                    .toJson(navModel)
                            )
                        )
                        // Navigation runs only after the event is sent and the bundle is filled;
                        // with null groups the click does nothing.
                        luxNavController.navigate(destination)
                    }
                }
            )
        } else {
            null
        }

        // A null or empty allItems yields a null model, dropping any button built above. Example:
        // 5 items stay 5 after take(6), and chunked(3) gives columns of 3 and 2; 2 items give a
        // single column.
        return amenities.allItems?.takeIf { it.isNotEmpty() }?.let { amenityItems ->
            AmenitiesGridUiModel(
                amenitiesColumns = amenityItems.take(MAX_AMENITIES)
                    .map {
                        AmenityUiModel(
                            name = it.name,
                            icon = IconMapper.mapIcon(it.iconName),
                        )
                    }.chunked(MAX_AMENITIES / COLUMNS),
                viewMoreButton = viewMoreButton
            )
        }
    }
}
