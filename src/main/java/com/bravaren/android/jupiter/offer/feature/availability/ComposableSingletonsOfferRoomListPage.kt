/*
 * Keeps composable lambdas in top-level fields so each one is built once and reused wherever it is
 * passed. Two fields only delegate to the support content and the loading content. The other two
 * render OfferRoomListView with fixed sample data built from string resources and UIPreview
 * values. One sample has a close action, a view-all button and a priced room. The other has a
 * date-range subtitle, no close action and a room that shows a price warning instead of a price.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.UIPriceWarning
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.price.getSinglePrice
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.utils.UIPreview

/**
 * Held in a field so every use shares one lambda instance; it only delegates to
 * OfferRoomListSupportContent.
 */
@JvmField
val offerRoomListPageLambda1: @Composable () -> Unit = { OfferRoomListSupportContent() }

/**
 * Shows only the loading content and takes no model.
 */
@JvmField
val offerRoomListPageLambda2: @Composable () -> Unit = { OfferRoomListLoadingContent() }

/**
 * Available-rooms sample: the header has a title, heading, subheading and a view-all button, and
 * the one room has a tag row, a single price and a flight label of 1599.0 for all guests. The room
 * model is built from positional arguments, so their order must match the constructor. Every
 * callback and the bottom sheet provider do nothing.
 */
@JvmField
val offerRoomListPageLambda3: @Composable () -> Unit = {
    OfferRoomListView(
        model = RoomListUiModel(
            onBack = {},
            onClose = {},
            title = stringResource(id = R.string.available_rooms_title),
            subtitle = "",
            heading = stringResource(id = R.string.select_room_heading),
            subheading = "2 rooms available",
            onViewAllRooms = UIButton(
                text = stringResource(id = R.string.filter_by_room_all_le)
            ),
            isSupportLinkEnabled = true
        ),
        rooms = listOf(
            OfferRoomUiModel(
                "",
                "Wonderful Garden View",
                emptyList(),
                "57sqm",
                OfferTagRowUiModel(listOf(UIPreview.OfferTag.roomLeft)),
                UIPreview.cancellationPolicy,
                null,
                UIPreview.getSinglePrice(),
                FlightLabelUiModel(1599.0, "all guests", UIPreview.currency),
                null,
                null,
                UIButton<Unit>("Room details"),
                UIButton<Unit>("Selected"),
                HotelType.UNKNOWN,
                OfferTagRowUiModel(listOf(UIPreview.OfferTag.roomLeft)),
                null,
                false
            )
        ),
        bottomSheetProvider = {}
    )
}

/**
 * Unavailable-room sample: the subtitle is the date_range string filled with two day labels, and a
 * UIPriceWarning takes the place of the price.
 */
@JvmField
val offerRoomListPageLambda4: @Composable () -> Unit = {
    OfferRoomListView(
        model = RoomListUiModel(
            onBack = {},
            onClose = null,
            title = stringResource(id = R.string.filter_by_room_title),
            subtitle = stringResource(R.string.date_range, "Thu, 2 Feb", "Sat, 4 Feb"),
            onSomethingElse = {},
            isSupportLinkEnabled = true
        ),
        rooms = listOf(
            OfferRoomUiModel(
                "",
                "Wonderful Garden View",
                emptyList(),
                "57sqm",
                null,
                UIPreview.cancellationPolicy,
                null,
                null,
                null,
                UIPriceWarning("Not available or sold out message."),
                null,
                UIButton<Unit>("Room details"),
                UIButton<Unit>("Selected"),
                HotelType.UNKNOWN,
                null,
                null,
                false
            )
        ),
        bottomSheetProvider = {}
    )
}
