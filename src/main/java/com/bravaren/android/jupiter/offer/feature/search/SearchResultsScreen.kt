/*
 * Renders a paged search-result listing with a toolbar, a horizontally scrolling chip row, and a
 * body chosen from the paging refresh state. Results flow from SearchResultsViewModel's paging
 * flow through collectAsLazyPagingItems into a LazyColumn, where SearchResultItemView dispatches
 * each SearchResultItem by runtime type to a header, banner, footer or offer tile. User actions go
 * back to view-model callbacks. Other state (ui model, chips, carousel, metadata, user profile) is
 * collected from view-model and repository flows. When paging ends with no items, an empty-state
 * block, an optional quick-search carousel and optional trending destinations appear, and bottom
 * sheets such as the BNBL info are shown by handing content to bottomSheetProvider.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import androidx.paging.LoadState
import com.bravaren.android.jupiter.offer.feature.booking.common.loyalty.LoyaltyMapper
import com.bravaren.android.jupiter.offer.feature.common.PersonalisedTrendingDestinationsGrid
import com.bravaren.android.jupiter.offer.feature.search.ui.RenderBestOfBanner
import com.bravaren.android.jupiter.offer.feature.search.ui.HiddenOfferTile
import com.bravaren.android.jupiter.offer.feature.search.ui.DestinationSearchHeader
import com.bravaren.android.jupiter.offer.feature.search.ui.SearchResultsCountLabel
import com.bravaren.android.jupiter.offer.feature.search.ui.OfferTileLoadingSkeleton
import com.bravaren.android.jupiter.offer.feature.search.ui.OfferTile
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchResultsViewModel
import com.bravaren.android.jupiter.offer.feature.watchlist.WatchAlertButton
import com.bravaren.android.jupiter.offer.ui.UltraLuxBenefitsBlock
import com.bravaren.core.components.loyalty.LuxPlusBannerView
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.TrendingDestination
import com.bravaren.core.domain.model.TrendingDestinationItem
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.BestOfBanner
import com.bravaren.core.domain.model.offer.DestinationSearchHeader as DestinationSearchHeaderItem
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.LuxPlusBanner
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.ResultCountHeader
import com.bravaren.core.domain.model.offer.SearchResultItem
import com.bravaren.core.domain.model.offer.UltraLuxFooter
import com.bravaren.core.domain.model.offer.UltraLuxHeader
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.search.OfferBanner
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.formatDayMonthYear
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipLabel
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createAnimatedPainter
import com.bravaren.core.ui.components.MostVisibleEffect
import com.bravaren.core.ui.components.ProductMenuCarousel
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.model.ProductMenuCarouselUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import java.util.Date

/**
 * Screen entry point. Its defaults resolve from Koin, and the view model is built with the
 * navigation param passed through parametersOf, so each listing param gets a view model
 * constructed for it.
 */
@Composable
fun SearchResultsScreen(
    param: NavigationDestination.MainScreen.Search.ResultListingParam,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: SearchResultsViewModel = koinViewModel { parametersOf(param) },
    metadataRepository: MetadataRepository = get(),
    luxNavController: LuxNavController = get()
) {

    // Metadata may be null. Offer rows draw only once it carries a currentRegion, so until then
    // offers occupy their slot but render nothing.
    val metaData by metadataRepository.metadata.collectAsState()
    // Paging items drive the layout. loadState.refresh picks which body branch renders, and
    // loadState.append picks the footer row under the results.
    val lazyItems = viewModel.searchResults.collectAsLazyPagingItems()
    val lazyListState = rememberLazyListState()
    val uiModel by viewModel.uiModel.collectWhenStarted()
    // The title is a flow held inside uiModel, so it is collected on its own after the ui model
    // itself has been collected.
    val toolbarTitle by uiModel.title.collectWhenStarted()
    val chipsRowUiModels by viewModel.chipsRow.collectWhenStarted()
    val quickSearchCarouselUiModel by viewModel.quickSearchCarouselUiModel.collectWhenStarted()

    // The effect is keyed on loadState, so it reruns on every load-state change. Whenever a
    // refresh starts, the list jumps back to the first item, so a new result set is not shown at
    // the old scroll offset.
    LaunchedEffect(lazyItems.loadState) {
        if (lazyItems.loadState.refresh is LoadState.Loading) {
            lazyListState.scrollToItem(0)
        }
    }

    // System back uses the same navigateBack as the toolbar's navigation action, so both exits
    // behave the same.
    BackHandler(onBack = luxNavController::navigateBack)

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LuxToolbar(
            toolbarTitle,
            luxNavController::navigateBack
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toolbar actions appear only once at least one result item exists. The watch
                // alert also needs the view model to expose a watchAlertVM, and the map icon needs
                // uiModel.mapButton to be non-null.
                if (lazyItems.itemCount > 0) {
                    viewModel.watchAlertVM?.let {
                        WatchAlertButton(it, bottomSheetProvider)
                    }
                    uiModel.mapButton?.let { uiButton ->
                        Button.IconButton(
                            com.bravaren.android.jupiter.offer.R.drawable.ic_map_search,
                            onClick = { uiButton.onClick() },
                        )
                    }
                }
            }
        }
        // Chips scroll sideways in their own remembered scroll state. Each chip, including the
        // last, is followed by a normal-width spacer.
        Row(
            modifier = Mod.brick.horizontalScroll(rememberScrollState()),
            verticalAlignment = Alignment.Top
        ) {
            for (chipsRowUiModel in chipsRowUiModels) {
                ChipLabel(
                    text = chipsRowUiModel.title,
                    enabled = chipsRowUiModel.enabled,
                    iconRes = chipsRowUiModel.iconRes,
                    additionalInfo = chipsRowUiModel.additionalInfo,
                    onClick = chipsRowUiModel.onClick,
                )
                HorizontalSpacer(Spacing.normal)
            }
        }
        VerticalSpacer(Spacing.normal)

        Divider()

        // The refresh state chooses the body. A skeleton shows while the first page or a refresh
        // loads, and a generic error shows on refresh failure. The list shows when loading has
        // finished, and it renders only if items exist; an empty result falls through to the block
        // below.
        when (lazyItems.loadState.refresh) {
            is LoadState.Loading -> {
                OfferTileLoadingSkeleton()
            }
            is LoadState.Error -> {
                ShowError(null)
            }
            is LoadState.NotLoading -> {
                if (lazyItems.itemCount > 0) {
                    LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyListState) {
                        // Keys from itemId keep each row's state tied to its item as pages load.
                        // contentType lets rows of the same kind reuse compositions. Reading
                        // lazyItems[index] also tells the paging library which position is being
                        // accessed, which is what triggers loading further pages; a null
                        // placeholder renders nothing.
                        items(
                            count = lazyItems.itemCount,
                            key = lazyItems.itemKey { it.itemId },
                            contentType = lazyItems.itemContentType { it.itemContentType }
                        ) { index ->
                            lazyItems[index]?.let { item ->
                                SearchResultItemView(
                                    item = item,
                                    bottomSheetProvider = bottomSheetProvider,
                                    model = viewModel,
                                    metadata = metaData,
                                )
                            }
                        }
                        // The trailing row follows the append state: a spinner while the next page
                        // loads, a tappable error that calls lazyItems.retry() on failure, and
                        // otherwise the quick-search carousel when the view model supplies one.
                        // The carousel therefore sits under the results once appending is idle or
                        // finished.
                        when (lazyItems.loadState.append) {
                            is LoadState.Loading -> {
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(Spacing.normal),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator()
                                    }

                                }
                            }
                            is LoadState.Error -> {
                                item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable { lazyItems.retry() }
                                            .padding(Spacing.normal),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        ShowError(null)
                                    }

                                }
                            }
                            else -> {
                                quickSearchCarouselUiModel?.let { uiModel ->
                                    item {
                                        QuickSearchCarousel(uiModel)
                                    }
                                }

                            }
                        }
                    }

                    // MostVisibleEffect reports a row index, which is looked up in the same paging
                    // items, and the resolved item is forwarded to the view model. Indexes that
                    // resolve to null placeholders are ignored.
                    MostVisibleEffect(lazyListState) { itemIndex ->
                        lazyItems[itemIndex]?.let { item -> viewModel.onMostVisibleItem(item) }
                    }
                }
            }
        }

        // The empty state needs both zero items and append reporting endOfPaginationReached. A
        // listing that is still fetching therefore never shows the empty message. The block sits
        // outside the refresh switch and is drawn under the divider.
        if (lazyItems.itemCount == 0 && lazyItems.loadState.append.endOfPaginationReached) {
            // The empty-state call to action asks the view model to reset the search, so the user
            // can leave a query that returned nothing.
            EmptySearchItem {
                viewModel.resetSearch()
            }
            quickSearchCarouselUiModel?.let {
                QuickSearchCarousel(it)
            }
            // Trending destinations are collected only inside this branch. Their flow is observed
            // only while the empty state is on screen and the view model enables the section.
            // Tapping a destination goes to trendingDestinationClicked.
            if (viewModel.shouldDisplayTrendingDestinationWhenEmpty) {
                val trendingDestinations by viewModel.preferredDestinations.collectAsState()
                TrendingDestinations(
                    trendingDestinations,
                    bottomSheetProvider,
                    viewModel::trendingDestinationClicked
                )
            }
        }

    }


}

/**
 * Draws one listing row by matching the item's runtime type; any unmatched type draws nothing.
 * Every row collects the ui model and user profile itself and resolves a LoyaltyMapper from Koin,
 * so rows work from the same view-model state as the screen.
 */
@Composable
internal fun SearchResultItemView(
    item: SearchResultItem,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: SearchResultsViewModel,
    metadata: Metadata?,
) {
    val uiModel by model.uiModel.collectWhenStarted()
    val user by model.userProfile.collectAsState()
    val loyaltyMapper = get<LoyaltyMapper>()
    when (item) {
        is DestinationSearchHeaderItem -> DestinationSearchHeader(item)
        is ResultCountHeader -> SearchResultsCountLabel(
            count = item.count,
            modifier = Mod.frame
        )
        is UltraLuxHeader -> if(uiModel.ultraLuxHeaderUiModel != null) {
            UltraLuxHeaderView(bottomSheetProvider)
        }
        is UltraLuxFooter -> UltraLuxFooterView {
            model.onSearchClicked()
        }
        is BestOfBanner -> RenderBestOfBanner(item.content as OfferBanner.BestOf)

        is LuxPlusBanner -> {
            // The Lux Plus banner row is skipped entirely while the ui model sets
            // forceHideLuxPlusBanner.
            if(!uiModel.forceHideLuxPlusBanner) {
                // The mapping is remembered per banner item, so the banner model and its
                // learn-more and close callbacks are built once and rebuilt only when a different
                // item arrives in this row.
                val bannerModel = remember(item) {
                    loyaltyMapper.toBannerUi(
                        data = item,
                        onLearnMore = {
                            model.onLuxBannerLearnMoreClicked(item)
                        },
                        onClose = {
                            model.onLuxBannerCloseClicked()
                        }
                    )
                }
                LuxPlusBannerView(bannerUiModel = bannerModel)
            }
        }
        is Offer -> {
            // Offers need the current region from metadata; with no metadata or no region the row
            // draws nothing. Offers whose upsell type is LuxPlusMemberOnly are drawn as hidden
            // tiles, where both the tile tap and the Lux Plus tag tap open the offer.
            metadata?.currentRegion?.let { region ->
                if (item.upsell?.type == Upsell.Type.LuxPlusMemberOnly) {

                    HiddenOfferTile(
                        offer = item,
                        offerClicked = {
                            model.onOfferSelected(item)
                        },
                        onClickLuxPlusTag = {
                            model.onOfferSelected(item)
                        },
                    )
                } else {
                    // BEDBANK and LPC offers cap their description at the ui model's
                    // maxBedbankDescriptionLines. Every other hotel type passes Int.MAX_VALUE,
                    // which in practice leaves the description unlimited.
                    val descriptionLines = when (item.type) {
                        HotelType.BEDBANK,
                        HotelType.LPC,
                        -> uiModel.maxBedbankDescriptionLines

                        else -> Int.MAX_VALUE
                    }
                    // The tile takes its check-in, check-out and occupancies from the ui model.
                    // BNBL shows only when the offer allows it and the view model has no search
                    // dates. The Date the tile passes to onClickBNBL opens bnblInfoDialog through
                    // the same bottomSheetProvider, and isLuxPlusMember is derived from the
                    // collected user profile.
                    OfferTile(
                        searchResult = item,
                        currentRegion = region,
                        checkIn = uiModel.checkIn,
                        checkOut = uiModel.checkOut,
                        occupancies = uiModel.occupancies,
                        editDates = {
                            model.datesClicked()
                        },
                        onOfferSelected = {
                            model.onOfferSelected(item)
                        },
                        showBNBL = item.allowBNBL && !model.hasSearchDates,
                        onClickBNBL = {
                            bnblInfoDialog(it, bottomSheetProvider)
                        },
                        maxDescriptionLines = descriptionLines,
                        onATOLOverlayShown = {
                            model.onATOLOverlayShown()
                        },
                        onVisibleForPeriod = {
                            model.onOfferViewed(item)
                        },
                        onRatingLabelClicked = model::onRatingLabelClicked,
                        bottomSheetProvider = bottomSheetProvider,
                        onInclusionModalClicked = model::onInclusionModalClicked,
                        onClickLuxPlusTag = { upsell ->
                            model.onClickLuxPlusTag(upsell, item)
                        },
                        isLuxPlusMember = user.isLuxPlusMember()
                    )
                }
            }
        }
        else -> Unit
    }
}

/**
 * Full-width footer block on the tag background: a markdown heading, then a right-aligned
 * transparent secondary button that runs onSearchClicked. Triple spacing sits above and below, and
 * double spacing sits between the heading and the button.
 */
@Composable
private fun UltraLuxFooterView(onSearchClicked: () -> Unit) {
    Column(
        modifier = Modifier
            .background(Lux.colors.backgrounds.tag)
            .then(Mod.block.fillMaxWidth()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VerticalSpacer(Spacing.triple)
        MarkdownText(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.offer_holiday_listing_see_more_markdown),
            style = LuxStyle.pageHeading,
        )
        VerticalSpacer(Spacing.double)
        Button.Secondary(
            size = Button.Size.Large,
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.offer_holiday_listing_see_more_button_title),
            backgroundColor = Color.Transparent,
            modifier = Modifier.align(Alignment.End),
            onClick = onSearchClicked,
        )
        VerticalSpacer(Spacing.triple)
    }

}

/**
 * Ultra Lux header: an animated raw resource cropped into a 200dp band, then the label image, a
 * body description, and the benefits block with its own header hidden. The benefits block receives
 * bottomSheetProvider so its sheets open in the same host as the screen's.
 */
@Composable
private fun UltraLuxHeaderView(bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Image(
            painter = createAnimatedPainter(
                resource = com.bravaren.android.jupiter.offer.R.raw.ultra_lux,
                contentScale = ContentScale.Crop,
            ),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .height(200.dp),
        )
        VerticalSpacer(Spacing.triple)
        Image(
            painter = painterResource(id = Lux.drawables.ultraLuxLabel),
            contentDescription = null,
            modifier = Mod.hat
                .height(20.dp),
        )
        Text(
            modifier = Mod.frame,
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.ultra_lux_benefit_block_listing_description),
            style = LuxStyle.body
        )
        Box(
            modifier = Mod.bucket,
            contentAlignment = Alignment.TopStart
        ) {
            UltraLuxBenefitsBlock(
                showHeader = false,
                bottomSheetProvider = bottomSheetProvider
            )
        }
    }
}

/**
 * Thin wrapper over ProductMenuCarousel, shared by the list's trailing row and the empty state, so
 * both draw the same carousel from one ui model.
 */
@Composable
internal fun QuickSearchCarousel(model: ProductMenuCarouselUiModel) {
    ProductMenuCarousel(uiModel = model)
}

/**
 * Empty-result banner with a headline, an explanation and an underlined call to action aligned to
 * the end. ClickableText supplies a character offset, which is ignored, so a tap anywhere on the
 * text runs resetSearch.
 */
@Composable
private fun EmptySearchItem(resetSearch: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.banner)
            .padding(
                horizontal = Spacing.double + Spacing.half,
                vertical = Spacing.triple
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_empty_block_1),
            style = LuxStyle.bodyMedium,
            color = Lux.colors.mainContent,
        )
        VerticalSpacer(height = 4.dp)
        Text(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_empty_block_2),
            style = LuxStyle.body
        )
        VerticalSpacer(height = Spacing.double)

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {

            ClickableText(
                text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_empty_block_cta).asAnnotated(),
                style = LuxStyle.control.copy(
                    color = Lux.colors.mainContent,
                    textDecoration = TextDecoration.Underline
                ),
                onClick = {
                    resetSearch()
                }
            )

        }

    }
}

/**
 * Empty-state variant without any action, on a black8 background. It has a headline and two
 * top-offers messages, with normal plus half spacing before the third text.
 */
@Composable
private fun EmptyTopSearchItem() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Palette.black8)
            .padding(
                horizontal = Spacing.double + Spacing.half,
                vertical = Spacing.triple
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_empty_block_1),
            style = LuxStyle.bodyMedium,
        )
        VerticalSpacer(height = Spacing.half)
        Text(
          text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_top_offers_empty_block_2),
            style = LuxStyle.body
        )
        VerticalSpacer(height = Spacing.normal)
        VerticalSpacer(height = Spacing.half)
        Text(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_top_offers_empty_block_3),
            style = LuxStyle.body
        )
    }
}

/**
 * Empty-state variant with a headline and a single top-offers message, on the banner background,
 * with no action.
 */
@Composable
private fun EmptySearchItemWithFilters() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Lux.colors.backgrounds.banner)
            .padding(
                horizontal = Spacing.double + Spacing.half,
                vertical = Spacing.triple
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_empty_block_1),
            style = LuxStyle.bodyMedium,
        )
        VerticalSpacer(height = Spacing.half)
        Text(
            text = stringResource(com.bravaren.android.jupiter.offer.R.string.search_top_offers_empty_block_4),
            style = LuxStyle.body
        )

    }
}


/**
 * Trending destinations block, preceded by a spacer of double plus double plus normal spacing.
 * Only a SUCCESS resource draws content. Any other status, including a null resource, shows the
 * loading indicator, and a SUCCESS with null data leaves an empty column.
 */
@Composable
private fun TrendingDestinations(
    preferredDestinations: Resource<List<TrendingDestination>, Unit>?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onItemClick: (TrendingDestination) -> Unit,
) {
    VerticalSpacer(Spacing.double + Spacing.double + Spacing.normal)
    when (preferredDestinations?.status) {
        ResourceStatus.SUCCESS -> {
            Column(
                modifier = Mod.bucket,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Inside this lambda, preferredDestinations shadows the parameter and is the
                // non-null destination list, not the Resource wrapper.
                preferredDestinations.data?.let { preferredDestinations ->
                    MarkdownText(
                        text = stringResource(com.bravaren.android.jupiter.offer.R.string.trending_destinations),
                        modifier = Modifier.fillMaxWidth(),
                        style = LuxStyle.pageHeading,
                    )
                    // The grid works with TrendingDestinationItem values. Clicks are mapped back
                    // to the TrendingDestination with an equal title, and when titles repeat,
                    // first picks the earliest in list order. The analytics trigger string marks
                    // these events as coming from the empty-search grid.
                    PersonalisedTrendingDestinationsGrid(
                        trendingDestinations = preferredDestinations,
                        withSearchButton = false,
                        analyticsTrigger = "search_empty_destinations",
                        onClick = { item: TrendingDestinationItem ->
                            val offerDestination = preferredDestinations.first { it.title == item.title }
                            onItemClick(offerDestination)
                        },
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }
        }
        else -> {
            ShowLoading()
        }
    }
}

/**
 * Not composable. It passes a BottomSheetContentHolder whose lambda is composed later by the sheet
 * host, so the string resources are resolved at that point. travelBy is formatted with
 * formatDayMonthYear and supplied as the argument of the travel-date string.
 */
fun bnblInfoDialog(
    travelBy: Date,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    bottomSheetProvider(
        BottomSheetContentHolder {
            // Six markdown sections (title, travel date, description, then three points) are each
            // followed by double-height spacing, including after the last, which leaves space at
            // the bottom of the sheet.
            Column(
                modifier = Modifier.padding(
                    horizontal = Spacing.double + Spacing.half,
                    vertical = 0.dp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                MarkdownText(
                    text = stringResource(com.bravaren.android.jupiter.offer.R.string.bnbl_dialog_text_title),
                    style = LuxStyle.pageHeading,
                )
                Spacer(modifier = Modifier.height(Spacing.double))
                MarkdownText(
                    text = stringResource(com.bravaren.android.jupiter.offer.R.string.bnbl_dialog_text_travel_date, travelBy.formatDayMonthYear()),
                )
                Spacer(modifier = Modifier.height(Spacing.double))
                MarkdownText(
                    text = stringResource(com.bravaren.android.jupiter.offer.R.string.bnbl_dialog_text_description),
                )
                Spacer(modifier = Modifier.height(Spacing.double))
                MarkdownText(
                    text = stringResource(com.bravaren.android.jupiter.offer.R.string.bnbl_dialog_text_first),
                )
                Spacer(modifier = Modifier.height(Spacing.double))
                MarkdownText(
                    text = stringResource(com.bravaren.android.jupiter.offer.R.string.bnbl_dialog_text_second),
                )
                Spacer(modifier = Modifier.height(Spacing.double))
                MarkdownText(
                    text = stringResource(com.bravaren.android.jupiter.offer.R.string.bnbl_dialog_text_third),
                )
                Spacer(modifier = Modifier.height(Spacing.double))
            }
        }
    )

}

/**
 * Preview of all three empty-state variants stacked with half spacing, rendered at the default
 * font scale and at 1.5x.
 */
@Preview(name = "Search Empty Item Preview(Large Font)", fontScale = 1.5f)
@Preview(name = "Search Empty Item Preview")
@Composable
private fun PreviewSearchItem() {
    Column(
        modifier = Modifier
            .background(Color.White)
            .padding(Spacing.normal),
        verticalArrangement = Arrangement.spacedBy(Spacing.half),
        horizontalAlignment = Alignment.Start
    ) {
        EmptyTopSearchItem()
        EmptySearchItem {}
        EmptySearchItemWithFilters()
    }
}
