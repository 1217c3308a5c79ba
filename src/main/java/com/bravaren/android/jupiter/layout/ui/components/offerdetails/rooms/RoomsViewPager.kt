/*
 * Renders the rooms of one offer as a full-screen horizontal pager, with a toolbar above it and an
 * animated booking bar below. On first composition for a destination it hands the offer and search
 * data to the view model and asks it to show a swipe hint. The view model's LiveData and StateFlow
 * then drive the screen: uiState picks the loading, error or success layout, and the room list
 * sets the page count. Inside the success layout, the selected room and the selected tab are local
 * state shared by the toolbar, the chips, every page and the bottom bar.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.pager.HorizontalPager
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.navigation.NavigationDestination
import org.koin.androidx.compose.get

/**
 * Shows the rooms of one offer as a pager, driven by the view model's LiveData and
 * StateFlow, with loading and error screens around it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RoomsPager(
    navModel: NavigationDestination.RoomsPager.NavModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: RoomsPagerViewModel = get(),
    onBack: () -> Unit
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // The same check-in, check-out and occupancy values go both to the view model's RoomsModel
        // and to the bottom bar.
        val searchParameters = OfferDetailsSpec.SearchParameters(
                navModel.checkIn,
                navModel.checkOut,
                navModel.occupancy
        )

        // Keyed on navModel, so set and then showSwipeHint run once per destination and run again
        // only when a different navModel arrives, not on every recomposition.
        LaunchedEffect(navModel) {
            viewModel.set(
                RoomsPagerViewModel.RoomsModel(
                    navModel.offerId,
                    navModel.offerName,
                    navModel.hotelType,
                    navModel.propertySubCategory,
                    navModel.membershipContext,
                    searchParameters,
                    navModel.startingRoomId,
                )
            )

            viewModel.showSwipeHint(bottomSheetProvider)
        }
        // Pages render only once this region is non-null.
        val currentRegion by viewModel.currentRegion.collectAsState()

        // Until the LiveData emits, the screen shows the loading layout.
        val uiState by viewModel.uiState.observeAsState(Resource.loading())
        // rememberPagerState reads this only when the pager state is first created in the success
        // branch, so a later emission does not move the pager.
        val startingPageIndex by viewModel.startingPageIndex.observeAsState(0)

        // Null means no page has been reported yet, which lets the page collector tell the first
        // page apart from later ones.
        val selectedRoom = remember { mutableStateOf<RoomDetailsUiModel?>(null) }
        // Computed once per composition lifetime: startingPageTab indexes into RoomDetailsTab
        // values, and any index outside them, such as -1 or the count of values, falls back to
        // DETAILS.
        val selectedTab = remember {
            mutableStateOf(
                    if (navModel.startingPageTab in RoomDetailsTab.values().indices)
                        RoomDetailsTab.values()[navModel.startingPageTab]
                    else
                        RoomDetailsTab.DETAILS
            )
        }

        // Both chip texts stay null until their LiveData emits, and the chips stay hidden until
        // then.
        val occupancyChipText by viewModel.occupancyChipText.observeAsState()
        val datesChipText by viewModel.datesChipText.observeAsState()

        // Any status other than the three handled renders nothing inside the Surface.
        when (uiState.status) {
            ResourceStatus.LOADING -> {
                ShowLoading()
            }
            ResourceStatus.ERROR -> {
                ShowError(null)
            }
            ResourceStatus.SUCCESS -> {
                ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                    val (toolbar, pager, bottomBar) = createRefs()
                    // The room name shows in the toolbar once the room's own title has scrolled
                    // away.
                    val showTitle = remember { mutableStateOf(false) }

                    // The page count comes from the current room list; a null list gives zero
                    // pages.
                    val pagerState = rememberPagerState(initialPage = startingPageIndex) {
                        uiState.data?.count() ?: 0
                    }

                    // The first page only records the selected room; later pages count as user swipes.
                    LaunchedEffect(pagerState) {
                        // snapshotFlow emits whenever currentPage changes. Starting at page 2, it
                        // first emits 2 and only stores that room; a swipe to page 3 then calls
                        // userSwipedToRoom with room 3 before storing it.
                        snapshotFlow { pagerState.currentPage }
                                .collect { page ->
                                    val room = uiState.data?.getOrNull(page)
                                    // getOrNull gives null for a page outside the list, and that
                                    // null is still stored as the selected room.
                                    if (selectedRoom.value != null) {
                                        viewModel.userSwipedToRoom(room)
                                    }
                                    selectedRoom.value = room
                                }
                    }

                    Column(modifier = Modifier.constrainAs(toolbar) { constrainStartEndTop() }) {
                        // The toolbar counts from one, so page 0 of 4 rooms shows as room 1 of 4.
                        RoomDetailsToolbar(
                            roomIndex = pagerState.currentPage + 1,
                            roomsCount = uiState.data?.count() ?: 0,
                            roomName = selectedRoom.value?.roomDetails?.title.orEmpty(),
                            showRoomName = showTitle.value,
                            onBack = onBack,
                            isSupportLinkEnabled = viewModel.isSupportLinkEnabled,
                            onSupport = bottomSheetOpener(bottomSheetProvider),
                        )
                        // The chips show only when both texts exist; each edits the selected room.
                        if (occupancyChipText != null && datesChipText != null) {
                            // Delegated properties cannot be smart-cast, so the !! below repeat
                            // the null test that was just made.
                            Row(modifier = Mod.brick) {
                                ChipLabel(datesChipText!!, onClick = datesChipClickAction(selectedRoom, viewModel))
                                HorizontalSpacer(Spacing.normal)
                                ChipLabel(occupancyChipText!!, onClick = occupancyChipClickAction(selectedRoom, viewModel))
                            }
                        }
                    }

                    // Constrained between the toolbar and the bottom bar, so the pages take the
                    // height left between them.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.constrainAs(pager) {
                            constrainBetweenToolbarAndBottomBar(toolbar, bottomBar)
                        },
                    ) { page ->
                        val room = uiState.data?.getOrNull(page)
                        // A page stays blank until both its room and the region exist; the !! on
                        // currentRegion repeats this check for the same delegated-property reason.
                        if (room != null && currentRegion != null) {
                            // The tab is shared by every page, so switching it on one page
                            // switches it on all of them and also decides whether the bottom bar
                            // shows. The title actions flip the flag the toolbar reads.
                            RenderRoomDetails(
                                roomUiModel = room,
                                hotelType = navModel.hotelType,
                                tab = selectedTab.value,
                                offerId = navModel.offerId,
                                offerLocation = navModel.offerLocation,
                                currentRegion = currentRegion!!,
                                bottomSheetProvider = bottomSheetProvider,
                                showTitle = showTitleAction(showTitle),
                                hideTitle = hideTitleAction(showTitle),
                                onTabChanged = selectTabAction(selectedTab),
                                refresh = refreshAction(viewModel),
                            )
                        }
                    }

                    // The check-availability bar belongs to the details tab; the packages tab
                    // books from each package.
                    Box(modifier = Modifier.constrainAs(bottomBar) { constrainStartEndBottom() }) {
                        // Switching to any tab other than DETAILS animates the bar out.
                        AnimatedVisibility(visible = selectedTab.value == RoomDetailsTab.DETAILS) {
                            // The bar reads the selected room holder and the same search
                            // parameters that were sent to the view model.
                            RoomsPagerBottomBarContent(navModel, selectedRoom, viewModel, searchParameters)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }
}
