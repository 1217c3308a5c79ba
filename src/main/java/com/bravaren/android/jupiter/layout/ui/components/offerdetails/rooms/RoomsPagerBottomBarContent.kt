/*
 * Renders the offer bottom bar for the rooms pager, feeding it the offer data from the navigation
 * model and the currently selected room. Because selectedRoom.value is read during composition,
 * changing that state recomposes the bar with a new room id and enabled state. The bar is always
 * set up at room level, with no top divider and no recommendations.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.RoomDetailsUiModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.OfferBottomBar
import com.bravaren.android.jupiter.layout.viewmodel.RoomsPagerViewModel
import com.bravaren.core.ui.navigation.NavigationDestination

/**
 * Declared on AnimatedVisibilityScope, so it can only be called inside animated-visibility
 * content. When no room is selected, each check compares null with false and fails, so the bar is
 * disabled.
 */
@Composable
internal fun AnimatedVisibilityScope.RoomsPagerBottomBarContent(
    navModel: NavigationDestination.RoomsPager.NavModel,
    selectedRoom: MutableState<RoomDetailsUiModel?>,
    viewModel: RoomsPagerViewModel,
    searchParams: OfferDetailsSpec.SearchParameters,
) {
    // roomTypeId is null when no room is selected.
    OfferBottomBar(
        searchParameters = searchParams,
        offerId = navModel.offerId,
        roomTypeId = selectedRoom.value?.roomDetails?.id,
        isRoomLevel = true,
        isSupportLinkEnabled = viewModel.isSupportLinkEnabled,
        propertySubCategory = navModel.propertySubCategory,
        membershipContext = navModel.membershipContext,
        modifier = Modifier,
        noTopDivider = true,
        // The CTA is only enabled when the selected room is neither sold out nor over capacity.
        isEnabled = selectedRoom.value?.roomDetails?.context?.isSoldOut() == false &&
            selectedRoom.value?.roomDetails?.context?.isCapacityExceeded() == false,
        lereRecommendations = null,
    )
}
