/*
 * Shows the user's recently viewed offers as a list of offer tiles under a toolbar. The screen
 * reads the offer list and the user profile from the view model, so the content recomposes
 * whenever either one changes. The offer status decides whether a loading skeleton, an error view
 * or the tile list appears. Each tile sends clicks, views and upsell taps back to the view model,
 * together with the tile's position in the list.
 */
package com.bravaren.android.jupiter.offer.feature.listing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.bnblInfoDialog
import com.bravaren.android.jupiter.offer.feature.search.ui.OfferTile
import com.bravaren.android.jupiter.offer.feature.search.ui.OfferTileLoadingSkeleton
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.ListingOfferData
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.getViewModel

/**
 * The view model defaults to the instance that Koin supplies, and callers can pass their own
 * instance instead. The bottomSheetProvider is passed unchanged to each tile and to the BNBL info
 * dialog.
 */
@Composable
fun RenderRecentlyViewedListingScreen(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: RecentlyViewedListingViewModel = getViewModel()
) {
    val offers by model.offers.collectWhenStarted()
    // The profile is read only to decide the isLuxPlusMember flag on every tile.
    val user by model.userProfile.collectAsState()

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxSize(),
    ) {
        LuxToolbar(
            stringResource(R.string.recently_viewed_listing_title),
            onBack = model::onBackClicked,
        )

        // Any status other than these three shows only the toolbar, with nothing below it.
        when (offers.status) {
            ResourceStatus.LOADING -> OfferTileLoadingSkeleton()
            ResourceStatus.ERROR -> ShowError(null)
            ResourceStatus.SUCCESS -> {
                LazyColumn {
                    // Null data is treated as an empty list. Items that are not ListingOfferData
                    // are skipped, but they still take up an index, so the index sent to the view
                    // model is the position in the full list, not the position among the tiles
                    // shown.
                    itemsIndexed(offers.data ?: listOf()) { index, item ->
                        if (item is ListingOfferData) {
                            // Bedbank offers allow at most 3 rooms
                            val maxRooms = if (item.offer.type == HotelType.BEDBANK) 3 else Int.MAX_VALUE

                            // The tile has no check-in or check-out dates and no way to edit them,
                            // and it uses the default room occupancies. The date text for the tile
                            // comes from recentDatesOccupancyText instead.
                            OfferTile(
                                searchResult = item.offer,
                                currentRegion = item.currentRegion,
                                checkIn = null,
                                checkOut = null,
                                editDates = null,
                                onOfferSelected = { model.onOfferSelected(index, item.offer) },
                                showBNBL = item.offer.allowBNBL,
                                onClickBNBL = { bnblInfoDialog(it, bottomSheetProvider) },
                                occupancies = Occupancy.defaultRoomOccupancies,
                                onATOLOverlayShown = null,
                                onVisibleForPeriod = { model.onOfferViewed(index, item.offer) },
                                onRatingLabelClicked = model::onRatingLabelClicked,
                                bottomSheetProvider = bottomSheetProvider,
                                recentViewedDateText = item.recentDatesOccupancyText,
                                onInclusionModalClicked = model::onInclusionModalClicked,
                                onClickLuxPlusTag = { upsell -> model.onClickLuxPlusTag(upsell, item.offer)},
                                isLuxPlusMember = user.isLuxPlusMember()
                            )
                        }
                    }
                }
            }

            else -> {}
        }
    }
}
