/*
 * Draws a room's package list in Compose by pushing the given PackagesListUiModel into a
 * Koin-provided PackagesListViewModel and then reading that view model's observable state back.
 * LiveData values decide whether a room-level unavailability block sits on top, whether the
 * package section appears at all, where the max-guests block goes, and what count the header
 * shows, while the departure airport comes from a collected state flow. Each package is handed to
 * RenderRoomPackage with room and offer data from the ui model, and its callbacks route back into
 * the view model, with airport selection ending in the caller's refresh.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.SoldOutLevel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.UnavailableBlock
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.UnavailableBlockUiModel
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.pluralsRes
import org.koin.androidx.compose.koinViewModel

/**
 * Renders the packages list of a room: an optional room unavailability block on top,
 * the available rooms tags, the number of available packages and every package of the room.
 */
@Composable
internal fun RenderPackagesList(
    uiModel: PackagesListUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    refresh: () -> Unit,
    model: PackagesListViewModel = koinViewModel()
) {
    // set runs on every recomposition and before any state is read, so the values observed below
    // follow the ui model passed in this call.
    model.set(uiModel)
    // Until each LiveData emits, these defaults apply: packages shown, no top block, the
    // max-guests block at the PACKAGE position, and a count of zero that hides the header.
    val dontShowPackages by model.dontShowPackages.observeAsState(false)
    val shouldShowContextBlockOnTop by model.shouldShowContextBlockOnTop.observeAsState(false)
    val maxGuestsBlockPosition by model.maxGuestsBlockPosition.observeAsState(
        PackagesListViewModel.NonAvailableBlockPosition.PACKAGE
    )
    val availableQuantity by model.availableQuantity.observeAsState(0)
    val departureAirport by model.departureAirport.collectAsState()

    Column(modifier = Modifier.fillMaxWidth()) {

        // The top block is always built with SoldOutLevel.ROOM, so it marks the whole room rather
        // than a single package as unavailable.
        if (shouldShowContextBlockOnTop) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Paddings.big)
                    .padding(top = Paddings.big),
                contentAlignment = Alignment.TopStart
            ) {
                UnavailableBlock(
                    uiModel = UnavailableBlockUiModel(
                        uiModel.roomContext,
                        SoldOutLevel.ROOM,
                        uiModel.roomId,
                        uiModel.offerId,
                        uiModel.contentType,
                        uiModel.propertySubCategory,
                        uiModel.membershipContext,
                        uiModel.searchParameters,
                        uiModel.isSupportLinkEnabled
                    )
                )
            }
        }

        // When this flag is true, only the optional top block remains, and tags, count header and
        // package rows are all skipped.
        if (!dontShowPackages) {

            VerticalSpacer(Spacing.triple)

            Column(modifier = Mod.brick) {

                // Tags Row if available
                val availableRoomsTagRowUiModel = uiModel.availableRoomsTagRowUiModel
                if (availableRoomsTagRowUiModel != null) {
                    // remember has no keys, so it keeps the first tag row model seen in this slot,
                    // and a different non-null model arriving later in uiModel is not picked up.
                    val tagRowUiModel = remember { availableRoomsTagRowUiModel }
                    TagsRow(model = tagRowUiModel)
                    VerticalSpacer(Spacing.half)
                }

                // For example, an availableQuantity of 3 gives "3 " followed by the plural string
                // chosen for a quantity of 3. Zero or a negative count shows neither the header
                // nor its trailing spacer.
                if (availableQuantity > 0) {
                    val heroTextPackagesAvailable =
                        "$availableQuantity ${
                            pluralsRes(
                                R.plurals.label_packages_available, availableQuantity
                            )
                        }"
                    Text(
                        text = heroTextPackagesAvailable,
                        modifier = Modifier.padding(
                            horizontal = Spacing.half
                        ),
                        style = LuxStyle.body2Lite
                    )
                    VerticalSpacer(Spacing.triple)
                }

                Column(
                    modifier = Modifier.padding(
                        horizontal = Spacing.half
                    )
                ) {
                    // A null package list renders no rows. Each row takes its membership context
                    // from its own package and the offer-level context from the ui model.
                    uiModel.packages?.forEach { packageUiModel ->
                        RenderRoomPackage(
                            data = packageUiModel,
                            roomId = uiModel.roomId,
                            offerId = uiModel.offerId,
                            currentRegion = uiModel.currentRegion,
                            airport = departureAirport,
                            contentType = uiModel.contentType,
                            category = uiModel.propertySubCategory,
                            membershipContext = packageUiModel.roomPackage.membershipContext,
                            offerMembershipContext = uiModel.membershipContext,
                            searchParameters = uiModel.searchParameters,
                            maxGuestsBlockPosition = maxGuestsBlockPosition,
                            isSupportLinkEnabled = uiModel.isSupportLinkEnabled,
                            bottomSheetProvider = bottomSheetProvider,
                            finishFlightOrder = {
                                model.finishFlightOrder(it,
                                    packageUiModel.roomPackage.bookingToken,
                                    packageUiModel.roomPackage.analyticsParameters
                                )
                            },
                            onATOLOverlayShown = model::onATOLOverlayShown,
                            selectAirport = {
                                model.selectAirport {
                                    // refresh is passed as a callback to selectAirport, so it runs
                                    // only when the view model invokes it after a selection, not
                                    // when the airport picker is opened.
                                    refresh()
                                }
                            },
                            onBookNowClicked = model::onBookNowClicked,
                            onInclusionsClicked = model::onAllInclusionsClicked
                        )
                    }
                }
            }
        }
    }
}
