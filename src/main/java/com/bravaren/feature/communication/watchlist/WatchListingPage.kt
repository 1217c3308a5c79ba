/*
 * Compose screens for a watch listing. The page collects UI state from a Koin view model created
 * with the WatchListing parameter and draws nothing until a state exists. Once a state exists, it
 * shows a toolbar and a lazy list whose rows come from WatchListingItemContent. The most visible
 * row is reported back through the content's callback. The error screen offers destination chips
 * through ContinueSearching. The deeplink entry shows a loader while the helper opens the session.
 * WatchListOffer adapts OfferTile so that only selection, period visibility and the bottom sheet
 * reach the caller.
 */
package com.bravaren.feature.communication.watchlist

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.feature.search.ui.OfferTile
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertButton
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertViewModel
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.watchlist.WatchListing
import com.bravaren.core.domain.model.watchlist.WatchlistDestination
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MostVisibleEffect
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.feature.communication.R
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Shown when the watch listing cannot be displayed. The controller and helper default to Koin
 * instances, so callers usually pass only the destinations.
 */
@Composable
fun WatchListingError(
    destinations: List<WatchlistDestination>,
    controller: LuxNavController = get(),
    helper: WatchListingHelper = get(),
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // Empty start and content slots leave only the close button in the toolbar, and pressing
        // it pops the back stack.
        LuxToolbar(startComposable = {}, contentComposable = {}) {
            Button.IconButton(
                icon = R.drawable.ic_cross,
                onClick = { controller.navigateBack() },
            )
        }
        // The arguments are positional: title, note, destinations, then the chip callback. The
        // bound reference sends the selected destination to the helper's search.
        ContinueSearching(
            stringResource(R.string.watchlist_error_footer_title),
            stringResource(R.string.watchlist_error_footer_note),
            destinations,
            helper::destinationSearch,
        )
    }
}


@Composable
fun WatchListingPage(
    param: WatchListing,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: WatchListingViewModel = koinViewModel {
        // The listing is handed to the view model as its creation parameter, so the view model is
        // built for this listing.
        parametersOf(param)
    },
) {
    // A null value from the flow, such as before the first emission, renders nothing at all rather
    // than a placeholder.
    model.stateFlow.collectWhenStarted().value?.let { state ->
        WatchListingView(state, model.watchAlertVM, bottomSheetProvider)
    }
}

/**
 * Stateless rendering of one UI model. The watch alert view model and the bottom sheet provider
 * pass through to the toolbar and offer rows untouched.
 */
@Composable
private fun WatchListingView(
    model: WatchListingUiModel,
    watchAlertVM: WatchAlertViewModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Remembered here so the list and MostVisibleEffect observe the same scroll state.
    val lazyListState = rememberLazyListState()

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        LuxToolbar(
            startComposable = {
                Button.IconButton(
                    icon = R.drawable.ic_back,
                    onClick = model.onBack,
                )
            },
            contentComposable = {
                Text(
                    model.content.title,
                    modifier = Modifier.fillMaxWidth(),
                    style = LuxStyle.bodyMedium.withoutFontPadding(),
                    textAlign = TextAlign.Center,
                )
            },
            endComposable = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The alert button appears only when a watch alert view model exists; the map
                    // button is always shown.
                    if (watchAlertVM != null) {
                        WatchAlertButton(watchAlertVM, bottomSheetProvider)
                    }
                    Button.IconButton(
                        icon = R.drawable.ic_map_search,
                        onClick = model.onMapClick,
                    )
                }
            }
        )
        Divider()
        // The list needs both a region and content. If either is null, only the toolbar and
        // divider are drawn.
        model.currentRegion?.let { region ->
            model.content?.let { content ->
                val itemContent = WatchListingItemContent(content.items, bottomSheetProvider, region, content)
                LazyColumn(state = lazyListState) {
                    // Header, offers and footer rows; each offer row binds its own item and index
                    // for the selection and visibility callbacks.
                    items(content.items.size) { index ->
                        itemContent(this, index)
                    }
                }

                // The effect reports an index into the list. Because there is exactly one row per
                // item, that index looks up the matching item. For example, index 2 resolves to
                // content.items[2].
                MostVisibleEffect(lazyListState) {
                    content.onMostVisibleItem(content.items[it])
                }
            }
        }
    }
}

/**
 * Offer row for the watch list, with no membership perks and no extra overlays.
 */
@Composable
internal fun WatchListOffer(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    region: CurrentRegion,
    offer: Offer,
    onOfferSelected: () -> Unit,
    onVisibleForPeriod: () -> Unit,
) {
    // The leading arguments are positional, so their order must match OfferTile's parameters. Only
    // selection, period visibility and the bottom sheet reach the caller. Every other slot gets
    // null, false, an empty list or a no-op lambda, and the defaulted ones keep their defaults.
    OfferTile(
        offer,
        region,
        null,
        null,
        emptyList(),
        {},
        onOfferSelected,
        false,
        {},
        onATOLOverlayShown = {},
        onVisibleForPeriod = onVisibleForPeriod,
        onRatingLabelClicked = {},
        bottomSheetProvider = bottomSheetProvider,
        onInclusionModalClicked = {},
        onClickLuxPlusTag = {},
        isLuxPlusMember = false,
    )
}

/**
 * Heading, note and wrapping destination chips, separated by fixed spacers.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ContinueSearching(
    title: String,
    note: String,
    destinations: List<WatchlistDestination>,
    onDestinationSelected: (WatchlistDestination) -> Unit,
) {
    Column(Mod.block) {
        Spacer(Mod.stick)
        Text(title, Mod.slab, style = LuxStyle.pageHeading)
        Text(note, Mod.stick, style = LuxStyle.body2Lite)
        Spacer(Mod.stick)
        // FlowRow wraps chips onto new lines. End and bottom padding on each chip keeps gaps both
        // between chips and between lines.
        FlowRow {
            destinations.forEach { destination ->
                ChipLabel(
                    modifier = Modifier.padding(
                        end = Spacing.normal,
                        bottom = Spacing.normal,
                    ),
                    text = destination.name,
                    iconRes = R.drawable.ic_search,
                ) {
                    // Each chip's lambda captures its own destination from the forEach, so a tap
                    // reports exactly that entry.
                    onDestinationSelected(destination)
                }
            }
        }
        Spacer(Mod.stick)
    }
}

@Composable
@Preview
private fun ContinueSearchingPreview() {
    // Two sample destinations and a no-op callback are enough to preview the wrapping chip layout.
    ContinueSearching(
        stringResource(R.string.watchlist_continue_search_title),
        stringResource(R.string.watchlist_continue_search_destinations),
        listOf(WatchlistDestination("1", "Bali"), WatchlistDestination("2", "Fiji")),
    ) { }
}

/**
 * Entry point for a deeplink. It shows only a loader and leaves any navigation to the helper.
 */
@Composable
fun WatchListingDeeplink(
    sessionId: String,
    trigger: String,
    helper: WatchListingHelper = get(),
) {
    // Keyed on sessionId alone, the effect opens once per session id and restarts if the id
    // changes. A new trigger with the same id does not reopen. The coroutine is cancelled if this
    // leaves composition.
    LaunchedEffect(sessionId) {
        helper.open(sessionId, trigger)
    }
    // This composable never replaces the loader itself.
    ShowLoading()
}
