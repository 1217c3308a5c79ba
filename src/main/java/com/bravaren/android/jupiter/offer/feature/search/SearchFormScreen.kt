/*
 * Renders the search form by observing a SearchFormViewModel's LiveData and StateFlow streams,
 * seeding the view model from a SearchUiModel, and switching between the main form and a
 * destination search screen according to the view model's UI state. The main page lays out
 * destination, date and room inputs, a search button, a horizontally scrolling row of recent
 * searches and a grid of trending destinations. Every user action goes back to the view model as a
 * method reference, so these composables hold no search values of their own. Back presses first
 * return from a sub-state to MAIN, and leave the screen only when uiModel allows back navigation.
 * Support taps hand a BottomSheetContentHolder to the caller-supplied bottomSheetProvider.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asLiveData
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.common.PersonalisedTrendingDestinationsGrid
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormViewModel
import com.bravaren.android.jupiter.offer.ui.RoomOccupanciesInputButton
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.SearchVertical
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.model.search.RecentSearch
import com.bravaren.core.domain.utils.recentSearchDateFormat
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.search.iconResId
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.getDateSelectionDescription
import com.bravaren.core.ui.utils.getOccupancyDisplay
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

/**
 * Upper bound on the trending destinations shown in the grid; a longer list is cut with take, so
 * 20 results show 12, while 5 results show all 5.
 */
private const val MAX_TRENDING_DESTINATIONS = 12

/**
 * Entry composable; the view model and navigation controller default to Koin-provided instances,
 * so callers normally pass only the UI model and the bottom sheet callback.
 */
@Composable
fun SearchFormScreen(
    uiModel: SearchUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    searchFormViewModel: SearchFormViewModel = koinViewModel(),
    luxNavController: LuxNavController = get(),
) {

    // Null until the LiveData first emits; in that case the when below matches neither named state
    // and draws nothing.
    val state by searchFormViewModel.uiState.observeAsState()
    // Starts as null before the first emission, which MainPage treats the same as LOADING and
    // answers with the loading indicator.
    val preferredDestinations by searchFormViewModel.preferredDestinations.asLiveData().observeAsState(null)
    val destination by searchFormViewModel.destination.observeAsState()
    val roomOccupancies by searchFormViewModel.rooms.observeAsState()
    // The initial CalendarRange means selectedRange has a value on the first composition, before
    // the view model emits.
    val selectedRange by searchFormViewModel.selectedRange.observeAsState(CalendarRange())
    // Both are StateFlows, so they are collected directly with their current value and need no
    // LiveData bridge or initial value.
    val recentSearches by searchFormViewModel.recentSearches.collectAsState()
    val searchVerticals by searchFormViewModel.searchVerticals.collectAsState()

    // Keyed on the four input fields of uiModel, so init reruns only when one of them changes
    // rather than on every recomposition; a new uiModel with identical dates, destination and
    // occupancies does not re-seed the view model, and the user's edits stay.
    LaunchedEffect(
        uiModel.checkInDate,
        uiModel.checkOutDate,
        uiModel.destination,
        uiModel.occupancies
    ) {
        searchFormViewModel.init(uiModel)
    }

    // Enabled in any non-MAIN state, or in MAIN only when enableBackAction is true; in MAIN with
    // enableBackAction false the handler is off and the system back press goes to other handlers.
    BackHandler(
        enabled = state != SearchFormViewModel.UIState.MAIN || uiModel.enableBackAction
    ) {
        // A sub-state is left through the view model, which picks the next state; only MAIN pops
        // the navigation stack.
        if (state != SearchFormViewModel.UIState.MAIN) {
            searchFormViewModel.backButtonPressed()
        } else {
            luxNavController.navigateBack()
        }
    }

    when (state) {
        SearchFormViewModel.UIState.MAIN -> {
            // Only the formatted main text of the destination is passed; null means nothing is
            // chosen yet, and MainPage then shows its placeholder string.
            MainPage(
                uiModel = uiModel,
                destination = destination?.format?.mainText,
                onDestinationSearchClicked = searchFormViewModel::destinationSearchClicked,
                roomOccupancies = roomOccupancies,
                onRoomClicked = searchFormViewModel::roomsClicked,
                selectedRange = selectedRange,
                onDateClicked = searchFormViewModel::dateClicked,
                onSearchClicked = searchFormViewModel::searchClicked,
                trendingDestinations = preferredDestinations,
                onTrendingDestinationClicked = searchFormViewModel::trendingDestinationClicked,
                searchVerticals = searchVerticals,
                recentSearches = recentSearches,
                onRecentSearchClicked = searchFormViewModel::recentSearchClicked,
                onRecentSearchRemoveClicked = searchFormViewModel::recentSearchRemoveClicked,
                onClearAllClicked = searchFormViewModel::clearAllRecentSearchesClicked,
                onSupportClicked = { onSupportClicked(bottomSheetProvider) },
                onSelectProductVertical = searchFormViewModel::selectProductVertical,
                bottomSheetProvider = bottomSheetProvider,
            )
        }
        // Positional arguments: the first receives the chosen suggestion, the second handles the
        // screen's own back button, so both back paths go through the same view model method.
        SearchFormViewModel.UIState.DESTINATION_SEARCH -> {
            SearchDestinationScreen(
                searchFormViewModel::destinationSuggestionSelected,
                searchFormViewModel::backButtonPressed
            )
        }
        else -> {
        }
    }
}

@Preview
@Composable
fun MainPagePreview() {
    PreviewTheme {
    }
}

/**
 * Stateless layout of the main form: it reads only its parameters and reports each tap through a
 * lambda, leaving the view model as the single owner of the form values.
 */
@Composable
private fun MainPage(
    uiModel: SearchUiModel,
    destination: String?,
    onDestinationSearchClicked: () -> Unit,
    roomOccupancies: List<Occupancy>?,
    onRoomClicked: () -> Unit,
    selectedRange: CalendarRange? = CalendarRange(),
    onDateClicked: () -> Unit,
    onSearchClicked: () -> Unit,
    trendingDestinations: Resource<List<TrendingDestination>, Unit>?,
    onTrendingDestinationClicked: (TrendingDestination) -> Unit,
    searchVerticals: List<SearchVertical>?,
    luxNavController: LuxNavController = get(),
    recentSearches: List<RecentSearch>,
    onRecentSearchClicked: (RecentSearch) -> Unit,
    onRecentSearchRemoveClicked: (RecentSearch) -> Unit,
    onClearAllClicked: () -> Unit,
    onSupportClicked: () -> Unit,
    onSelectProductVertical: (SearchVertical) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Falls back to a placeholder string from resources when no destination is set; the same null
    // check picks the text colour of the destination field below.
    val destinationText = buildAnnotatedString {
        append(
            destination
                ?: stringResource(
                    id = R.string.search_destination
                )
        )
    }
    Column(modifier = Modifier.fillMaxSize()) {

        // The toolbar appears only when the screen can be left by back; the heading row below
        // carries its own support button in both cases, so with the toolbar the support button is
        // shown twice.
        if (uiModel.enableBackAction) {
            LuxToolbar(
                onBack = { luxNavController.navigateBack() },
                endComposable = {
                    Button.IconButton(
                        icon = R.drawable.ic_whats_app,
                        onClick = onSupportClicked
                    )
                }
            )
        } else {
            Spacer(modifier = Mod.stick)
        }

        // Only this inner column scrolls; the toolbar or spacer above it stays fixed.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
        ) {
            Column {
                FullWidthRow(
                    modifier = Modifier.padding(end = Spacing.normal)
                ) {
                    // A caller-supplied title takes precedence over the default heading string.
                    MarkdownText(
                        text = uiModel.title
                            ?: stringResource(id = R.string.popular_destinations_more),
                        modifier = Mod.block,
                        style = LuxStyle.bigHeading
                    )
                    Button.IconButton(
                        icon = R.drawable.ic_whats_app,
                        onClick = onSupportClicked
                    )
                }
                // Draws nothing while searchVerticals is still null.
                ProductVerticalsTabRow(
                    searchVerticals,
                    onSelectProductVertical
                )
                Column(
                    modifier = Mod.block
                ) {
                    // Text colour shows whether a value is set: black for a chosen destination,
                    // the theme's secondary content colour while the placeholder is showing.
                    Button.InputFieldButton(
                        icon = R.drawable.ic_location,
                        text = destinationText,
                        textColor = if (destination != null) {
                            Palette.black100
                        } else {
                            Lux.colors.secondaryContent
                        },
                        onClick = onDestinationSearchClicked
                    )

                    Spacer(modifier = Modifier.height(Spacing.triple))

                    // The date field counts as filled once a start date exists, even with no end
                    // date; getDateSelectionDescription builds its text from the same range.
                    Button.InputFieldButton(
                        icon = R.drawable.ic_calendar,
                        text = getDateSelectionDescription(selectedRange),
                        textColor = if (selectedRange?.startDate != null) {
                            Palette.black100
                        } else {
                            Lux.colors.secondaryContent
                        },
                        onClick = onDateClicked
                    )

                    Spacer(modifier = Modifier.height(Spacing.triple))

                    // orDefault turns a null occupancy list into its default before the button
                    // renders it.
                    RoomOccupanciesInputButton(
                        roomOccupancies = roomOccupancies.orDefault(),
                        onRoomClicked = onRoomClicked
                    )

                    Spacer(modifier = Modifier.height(Spacing.triple))

                    Row(
                        modifier = Mod
                            .stick
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.End
                    ) {
                        Button.Primary(
                            size = Button.Size.Large,
                            text = stringResource(id = R.string.find_hotel_offers),
                            modifier = Modifier.fillMaxWidth(),
                            onClick = onSearchClicked
                        )
                    }

                    Spacer(modifier = Modifier.height(Margins.biggest))

                    // RecentSearches draws nothing for an empty list, so only the spacer above
                    // remains between the button and the trending section.
                    RecentSearches(
                        recentSearches = recentSearches,
                        onRecentSearchClicked = onRecentSearchClicked,
                        onRecentSearchRemoveClicked = onRecentSearchRemoveClicked,
                        onClearAllClicked = onClearAllClicked,
                    )
                }

                // A null status (no emission yet) and LOADING both show the loading indicator,
                // while ERROR collapses the whole section to a 1 dp spacer.
                when (trendingDestinations?.status) {
                    ResourceStatus.ERROR -> VerticalSpacer(height = 1.dp)
                    ResourceStatus.SUCCESS -> {
                        // SUCCESS with null data renders nothing for the section.
                        trendingDestinations?.data?.let { destinations ->
                            Column(
                                modifier = Mod.block
                            ) {
                                MarkdownText(
                                    text = stringResource(id = R.string.trending_destinations),
                                    style = LuxStyle.pageHeading
                                )
                                // The grid's click returns an item whose title is matched against
                                // the full list to recover the TrendingDestination passed to the
                                // view model; when two destinations share a title, the first in
                                // list order is passed.
                                PersonalisedTrendingDestinationsGrid(
                                    trendingDestinations = destinations.take(MAX_TRENDING_DESTINATIONS),
                                    withSearchButton = false,
                                    analyticsTrigger = "search_tab_destinations",
                                    onClick = {
                                        onTrendingDestinationClicked(destinations.first { destination ->
                                            destination.title == it.title
                                        })
                                    },
                                    bottomSheetProvider = bottomSheetProvider
                                )
                            }
                        }
                    }
                    null, ResourceStatus.LOADING -> {
                        ShowLoading()
                    }
                    else -> {
                    }

                }
            }
        }

    }
}

/**
 * Not composable itself: it builds a holder whose content lambda is drawn by whoever receives it
 * through bottomSheetProvider.
 */
private fun onSupportClicked(bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    bottomSheetProvider.invoke(
        BottomSheetContentHolder(
            content = {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_phone),
                        contentDescription = null
                    )
                    VerticalSpacer(height = Spacing.normal)
                    Text(text = "This is a WhatsApp CTA")
                    VerticalSpacer(height = Spacing.double)
                    Text(text = "Yet to be implemented")
                }
            }
        )
    )
}

/**
 * Draws a header with a clear-all action above a horizontally scrolling row of cards, and each
 * card reports taps on and removal of its own search.
 */
@Composable
fun RecentSearches(
    recentSearches: List<RecentSearch>,
    onRecentSearchClicked: (RecentSearch) -> Unit,
    onRecentSearchRemoveClicked: (RecentSearch) -> Unit,
    onClearAllClicked: () -> Unit,
) {
    if (recentSearches.isNotEmpty()) {
        Column(modifier = Mod.slab) {
            FullWidthRow {
                Text(
                    text = stringResource(id = R.string.recent_search_title),
                    style = LuxStyle.bodyMedium,
                )
                Button.Tertiary(
                    size = Button.Size.Large,
                    text = stringResource(id = R.string.recent_search_clear_cta),
                    onClick = onClearAllClicked
                )
            }
            LazyRow(
                modifier = Mod.stick,
                horizontalArrangement = Arrangement.spacedBy(Spacing.double),
            ) {
                // Keys come from each RecentSearch's hashCode, so a card keeps its identity and
                // animates to its new place when the list order changes.
                items(recentSearches, key = { it.hashCode() }) { recentSearch ->
                    RecentSearchItem(
                        recentSearch,
                        onRecentSearchClicked,
                        onRecentSearchRemoveClicked
                    )
                }
            }
        }
    }
}

/**
 * The opt-in is needed for animateItemPlacement, an experimental foundation API that also requires
 * the LazyItemScope receiver.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LazyItemScope.RecentSearchItem(
    search: RecentSearch,
    onRecentSearchClicked: (RecentSearch) -> Unit,
    onRecentSearchRemoveClicked: (RecentSearch) -> Unit,
) {
    // Modifier order matters: the border and the fixed 300 dp width come before clickable, so the
    // whole bordered card is the tap target, and padding after clickable insets the content while
    // keeping the padded area clickable.
    Row(
        modifier = Modifier
            .border(1.dp, Lux.colors.primaryDivider)
            .width(300.dp)
            .clickable { onRecentSearchClicked(search) }
            .padding(Spacing.normal + Spacing.half)
            .animateItemPlacement(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(
                id = search.linkedSuggestion.iconResId
            ),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
        HorizontalSpacer(width = Spacing.normal)
        // The Resources object is passed to getOccupancyDisplay to build the localized occupancy
        // text.
        val resources = LocalContext.current.resources
        // Remembered per check-in and check-out pair, so the range is rebuilt and formatted only
        // when those dates change; the elvis operator turns a null formatted result into an empty
        // string.
        val dateRangeStr = remember(search.checkIn, search.checkOut) {
            val range = CalendarRange.fromDates(search.checkIn, search.checkOut)
            range.recentSearchDateFormat()
        } ?: ""
        val searchOccupancyText = getOccupancyDisplay(resources, search.searchOccupancy)
        // weight(1f) gives the text column the space left between the two icons, so a long name is
        // ellipsized instead of pushing the remove icon off the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            Text(
                text = search.linkedSuggestion.name,
                style = LuxStyle.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // trim drops the separating space when one part is empty; for example, an empty date
            // string with occupancy text X gives "X" rather than " X".
            Text(
                text = "$dateRangeStr $searchOccupancyText".trim(),
                style = LuxStyle.subscriptLite,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        // The remove icon has its own clickable; as the inner clickable it receives the tap, so
        // removing a search does not also open it.
        Icon(
            painter = painterResource(
                id = R.drawable.ic_cross
            ),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Top)
                .clickable { onRecentSearchRemoveClicked(search) }
        )
    }
}

@Composable
private fun ProductVerticalsTabRow(
    list: List<SearchVertical>?,
    onTabSelected: (SearchVertical) -> Unit,
) {
    // Returns early without drawing anything when the list is null.
    val verticals = list ?: return
    val selectedIdx = 0
    // The divider is drawn first and aligned to the bottom start, so the tab row painted over it
    // leaves the line visible along its bottom edge.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = Spacing.double, bottom = Spacing.triple),
        contentAlignment = Alignment.BottomStart,
    ) {
        // draw a divider line
        Divider(
            color = Lux.colors.disabledContent,
            thickness = 1.dp
        )

        // Zero edge padding lines the first tab up with the container's left edge.
        ScrollableTabRow(
            selectedTabIndex = selectedIdx,
            modifier = Modifier
                .fillMaxWidth(),
            edgePadding = 0.dp
        ) {
            // One tab per vertical in list order; a tap reports the vertical itself rather than
            // its index.
            verticals.forEachIndexed { index, vertical ->
                val isSelected = index == selectedIdx

                Tab(
                    selected = isSelected,
                    onClick = { onTabSelected(vertical) },
                    text = {
                        VerticalTabLabel(vertical, index)
                    }
                )
            }
        }
    }
}

/**
 * Label of one product vertical tab: the vertical's title. The index is the tab's position in the
 * row.
 */
@Composable
private fun VerticalTabLabel(vertical: SearchVertical, index: Int) {
    Text(
        text = vertical.title,
        style = LuxStyle.control,
    )
}
