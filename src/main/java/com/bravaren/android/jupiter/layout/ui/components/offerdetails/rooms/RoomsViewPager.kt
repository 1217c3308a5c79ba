package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.ExperimentalFoundationApi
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
 * Shows the rooms of one offer as a vertical pager, driven by the view model's LiveData and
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
        // Built on every recomposition and used both for the view model's model and for each
        // RoomDetails page.
        val searchParameters = OfferDetailsSpec.SearchParameters(
                navModel.checkIn,
                navModel.checkOut,
                navModel.occupancy
        )

        // Keyed on navModel, so the view model is set and the swipe hint is requested only on
        // first composition or when navModel changes, not on every recomposition.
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
        val currentRegion by viewModel.currentRegion.collectAsState()

        // Before the LiveData emits, the screen is treated as loading and the starting page as 0.
        val uiState by viewModel.uiState.observeAsState(Resource.loading())
        val startingPageIndex by viewModel.startingPageIndex.observeAsState(0)

        val selectedRoom = remember { mutableStateOf<RoomDetailsUiModel?>(null) }
        // The selected tab lives outside the pager, so every page shows the same tab. An
        // out-of-range startingPageTab, negative or at least the number of tabs, falls back to
        // DETAILS. This state is not keyed on navModel, so it survives a navModel change.
        var selectedTab by remember {
            mutableStateOf(
                    if (navModel.startingPageTab in RoomDetailsTab.values().indices)
                        RoomDetailsTab.values()[navModel.startingPageTab]
                    else
                        RoomDetailsTab.DETAILS
            )
        }

        val occupancyChipText by viewModel.occupancyChipText.observeAsState()
        val datesChipText by viewModel.datesChipText.observeAsState()

        // Statuses other than these three render nothing inside the surface.
        when (uiState.status) {
            ResourceStatus.LOADING -> {
                ShowLoading()
            }
            ResourceStatus.ERROR -> {
                ShowError(null)
            }
            ResourceStatus.SUCCESS -> {
                ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                    val (
                        closeBtn,
                        pager,
                        pagerIndicator,
                        chipsLayout,
                        membershipLabel,
                        guestRatingLabel) = createRefs()

                    // initialPage is read only when the state is first created, so a later
                    // startingPageIndex does not move the pager. The page count lambda is re-read,
                    // and null data gives 0 pages.
                    val pagerState = rememberPagerState(initialPage = startingPageIndex) {
                        uiState.data?.count() ?: 0
                    }

                    // The first page only records the selected room; later pages count as user swipes.
                    LaunchedEffect(pagerState) {
                        snapshotFlow { pagerState.currentPage }
                                .collect { page ->
                                    val room = uiState.data?.getOrNull(page)
                                    // If a page has no room, selectedRoom becomes null and the
                                    // next page change is not reported as a swipe.
                                    if (selectedRoom.value != null) {
                                        viewModel.userSwipedToRoom(room)
                                    }
                                    selectedRoom.value = room
                                }
                    }

                    VerticalViewPagerIndicator(
                            modifier = Modifier.constrainAs(pagerIndicator) {
                                // Keeps the indicator 3dp in from the left edge, vertically
                                // centred.
                                start.linkTo(parent.start, 3.dp)
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                            },
                            data = uiState.data.orEmpty(),
                            currentPosition = { pagerState.currentPage },
                        )

                    VerticalViewPager(
                        state = pagerState,
                        modifier = Modifier.constrainAs(pager) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                            .fillMaxSize()
                            .background(Color.Transparent),
                        userScrollEnabled = true,
                        reverseLayout = false,
                        offscreenLimit = 20,
                    ) { page ->
                        uiState.data?.getOrNull(page)?.let {
                            // Pages whose index has no entry in the data render nothing.
                            when (it.uiType) {
                                ItemType.ROOM_DETAILS -> {
                                    RoomDetails(
                                        room = it,
                                        currentRegion = currentRegion,
                                        searchParameters = searchParameters,
                                        selectedTab = selectedTab,
                                        onTabSelected = { tab -> selectedTab = tab },
                                        onBack = onBack,
                                        bottomSheetProvider = bottomSheetProvider)
                                }
                                ItemType.EXTERNAL_OFFER -> {
                                    NotInventoryRoomView(
                                        offerId = navModel.offerId,
                                        offerName = navModel.offerName,
                                        room = it,
                                        bottomSheetProvider = bottomSheetProvider,
                                        onBack = onBack)
                                }
                                ItemType.NO_ROOMS -> {
                                    NoInventoryPlaceholder(it, onBack)
                                }
                            }
                        }
                    }

                    HotelDatesChips(occupancyChip = occupancyChipText, datesChip = datesChipText,
                        modifier = Modifier
                            .constrainAs(chipsLayout) {
                                // Centring on the parent's top edge places the chips half above
                                // the layout. Their width spans the parent less the 32dp
                                // horizontal padding.
                                centerAround(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                width = Dimension.fillToConstraints
                            }
                            .padding(horizontal = 32.dp, vertical = 8.dp))


                    // The membership label and guest rating label share the same constraints, so
                    // they occupy the same area. The 64dp start leaves room for the close button,
                    // which ends at 12dp + 16dp = 28dp.
                    RoomPack(model = navModel,
                        "membershipLabel",
                        modifier = Modifier
                            .constrainAs(membershipLabel) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start, 64.dp)
                                end.linkTo(parent.end)
                            }
                            .fillMaxWidth())

                    GuestRatingLabel(navModel,
                        "guestRating",
                        modifier = Modifier
                            .constrainAs(guestRatingLabel) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start, 64.dp)
                                end.linkTo(parent.end)
                            }
                            .fillMaxWidth())

                    IconButton(
                        modifier = Modifier
                            .constrainAs(closeBtn) {
                                start.linkTo(parent.start, margin = 12.dp)
                                top.linkTo(parent.top, margin = 24.dp)
                            }
                            .size(16.dp),
                        onClick = onBack
                    ) {
                        // Alpha 0x60 is 96/255, about 38% opaque black.
                        Icon(
                            Icons.Filled.Clear, "Close",
                            tint = Color(0x60000000)
                        )
                    }
                }
            }
            else -> {
            }
        }
    }
}
