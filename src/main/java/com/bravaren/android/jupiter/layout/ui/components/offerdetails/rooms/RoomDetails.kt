/*
 * Renders a room's detail screen as one scrolling list: an optional image gallery with a save
 * toggle, the room title, a pinned tab header, and the body of the selected tab. The selected tab
 * arrives as `tab`. Tab clicks only report through `onTabChanged`, and the pager scrolls to follow
 * whenever the caller passes a new `tab` back. Scroll position drives the caller's title through
 * `showTitle` and `hideTitle`, and saved state is read and toggled through the `TripHelper`. For
 * bedbank hotels whose room has no package options, the packages tab shows a room-level
 * unavailable block instead of the list.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.ui.luxPagerTabIndicatorOffset
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages.PackagesListUiModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages.RenderPackagesList
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.utils.collectWhenStarted
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get

/**
 * The caller owns the tab selection, because this composable never changes `tab` itself. A caller
 * that ignores `onTabChanged` leaves both the pager and the body on the tab it passed in. `helper`
 * defaults to the Koin-provided `TripHelper`.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RenderRoomDetails(
    roomUiModel: RoomDetailsUiModel,
    hotelType: HotelType,
    tab: RoomDetailsTab = RoomDetailsTab.DETAILS,
    offerId: String,
    offerLocation: String,
    currentRegion: CurrentRegion,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    showTitle: () -> Unit,
    hideTitle: () -> Unit,
    onTabChanged: (RoomDetailsTab) -> Unit,
    refresh: () -> Unit,
    helper: TripHelper = get(),
) {
    // Shared by the list and the title effect; its first visible index decides whether the caller
    // shows a title.
    val state = rememberLazyListState()
    // Page indexes are `RoomDetailsTab` ordinals, one page per enum entry, starting at the ordinal
    // of the incoming `tab`.
    val tabPagerState = rememberPagerState(
        initialPage = tab.ordinal,
        initialPageOffsetFraction = 0f,
        pageCount = { RoomDetailsTab.entries.size }
    )

    val coroutineScope = rememberCoroutineScope()

    // Keyed by both offer id and room id, so the gallery's save state is for this room of the
    // offer.
    val saved by helper.isSaved(offerId, roomUiModel.roomDetails.id).collectWhenStarted()

    // Restarts when the model changes. snapshotFlow emits only when the index changes. With the
    // gallery present, scrolling it fully off moves the index from 0 to 1 and calls showTitle
    // once; scrolling back to 0 calls hideTitle.
    LaunchedEffect(roomUiModel) {
        snapshotFlow { state.firstVisibleItemIndex }.collect {
            if (it > 0) showTitle() else hideTitle()
        }
    }

    // Keeps the header's pager, and with it the highlighted tab, in step with the tab the caller
    // passes. Without it, a tab change would switch the body but not the highlighted tab.
    LaunchedEffect(tab) {
        tabPagerState.scrollToPage(tab.ordinal)
    }

    val roomDetails = roomUiModel.roomDetails
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
        state = state
    ) {
        // With no images the gallery item is skipped, so the title item becomes index 0 and shifts
        // when the title callbacks fire.
        if (roomDetails.images.isNotEmpty()) {
            item {
                // Saving records the room together with the current search's check-in, check-out
                // and occupancy, under the region code and offer location.
                RenderOfferDetailsGalleryCarousel(
                    media = roomDetails.images,
                    height = 200.dp,
                    saved = saved,
                    onSave = {
                        helper.toggleSave(
                            currentRegion.code, offerLocation, TripUpdateItem.fromParams(
                                offerId = offerId,
                                type = hotelType,
                                roomTypeId = roomDetails.id,
                                startDate = roomUiModel.packagesUiModel.searchParameters.checkIn,
                                endDate = roomUiModel.packagesUiModel.searchParameters.checkOut,
                                occupancies = roomUiModel.packagesUiModel.searchParameters.occupancy,
                            )
                        )
                    })
            }
        }

        item {
            VerticalSpacer(16.dp)
            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                text = roomDetails.title,
                style = LuxStyle.subHeading
            )
            VerticalSpacer(16.dp)
        }

        // Pins the tab row and pager at the top while the list scrolls beneath them.
        stickyHeader {
            // Selection and indicator come from the pager state rather than from `tab`, so they
            // follow the pager's position.
            TabRow(
                selectedTabIndex = tabPagerState.currentPage,
                indicator = { tabPositions ->
                    TabRowDefaults.Indicator(
                        modifier = Modifier.luxPagerTabIndicatorOffset(tabPagerState, tabPositions),
                        height = 2.dp,
                        color = Palette.black100
                    )
                },
            ) {
                // TabRow gets the pager page, an enum ordinal, as its selected index. This child
                // order and the declaration order of RoomDetailsTab have to agree for that index
                // to point at the tab that `selected` marks.
                Tab(
                    selected = tabPagerState.currentPage == RoomDetailsTab.PACKAGES.ordinal,
                    onClick = {
                        coroutineScope.launch {
                            // Only reports the click; the pager and body change once the caller
                            // passes PACKAGES back as `tab`.
                            onTabChanged(RoomDetailsTab.PACKAGES)
                        }
                    },
                    text = { Text(text = stringResource(id = R.string.label_packages)) },
                    selectedContentColor = Lux.colors.mainContent,
                    unselectedContentColor = Lux.colors.secondaryContent
                )
                Tab(
                    selected = (tabPagerState.currentPage == RoomDetailsTab.DETAILS.ordinal),
                    onClick = {
                        coroutineScope.launch {
                            onTabChanged(RoomDetailsTab.DETAILS)
                        }
                    },
                    text = { Text(text = stringResource(id = R.string.label_details)) },
                    selectedContentColor = Lux.colors.mainContent,
                    unselectedContentColor = Lux.colors.secondaryContent
                )
            }

            // Swiping this pager changes currentPage and so the highlighted tab. It does not
            // change `tab`, which alone chooses the body below.
            HorizontalPager(
                state = tabPagerState,
            ) {
                // Pages are empty; the active tab's content is rendered in the item below.
                Spacer(modifier = Modifier.fillMaxSize())
            }
        }

        item {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The body follows `tab`, not the pager page.
                when (tab) {
                    RoomDetailsTab.DETAILS -> RenderRoomDetailsPagerTab(roomDetails)
                    RoomDetailsTab.PACKAGES -> {
                        // Null and empty package options both count as having no packages.
                        if (!roomDetails.packageOptions.isNullOrEmpty()) {
                            RenderPackagesList(roomUiModel.packagesUiModel, bottomSheetProvider, refresh)
                        } else {
                            // Only bedbank hotels swap in the unavailable block. Every other hotel
                            // type still gets the packages list, with the same model and callbacks
                            // as the non-empty case.
                            when (hotelType) {
                                HotelType.BEDBANK -> BedbankEmptyPackagesPagerTab(roomUiModel.packagesUiModel)
                                else -> RenderPackagesList(roomUiModel.packagesUiModel, bottomSheetProvider, refresh)
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }
}

/**
 * Shows a room-level unavailable block for a bedbank room with no package options, built from the
 * ids, contexts and search parameters carried by the packages model.
 */
@Composable
private fun BedbankEmptyPackagesPagerTab(model: PackagesListUiModel) {

    // Padding comes before background, so the background sits inside a 20 dp margin.
    Box(
        modifier = Modifier.padding(20.dp).background(Palette.black8).fillMaxWidth(),
        contentAlignment =  Alignment.Center
    ) {
        // The sold-out level is ROOM, because this block stands for a room with no bookable
        // packages.
        UnavailableBlock(
            UnavailableBlockUiModel(
                context = model.roomContext,
                level = SoldOutLevel.ROOM,
                roomId = model.roomId,
                offerId = model.offerId,
                contentType = model.contentType,
                propertySubCategory = model.propertySubCategory,
                membershipContext = model.membershipContext,
                searchParameters = model.searchParameters,
                isSupportLinkEnabled = model.isSupportLinkEnabled
            )
        )
    }
}
