package com.bravaren.android.jupiter.layout.ui

import android.net.Uri
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.base.ui.RenderGalleryCarousel
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ATOLBannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.AbandonedCartBlockSpec
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.BannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.BookWithConfidenceBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonBlockSpec
import com.bravaren.android.jupiter.layout.domain.ButtonSecondary
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselInStayExperienceSpec
import com.bravaren.android.jupiter.layout.domain.CarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.domain.CarouselPersonalRecommendationsSpec
import com.bravaren.android.jupiter.layout.domain.CarouselRecentlyViewedSpec
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.ContactUsSpec
import com.bravaren.android.jupiter.layout.domain.DepositBannerBlockSpec
import com.bravaren.android.jupiter.layout.domain.ExtraContentBlockSpec
import com.bravaren.android.jupiter.layout.domain.FacilitiesBlockSpec
import com.bravaren.android.jupiter.layout.domain.GalleryCarouselBlock
import com.bravaren.android.jupiter.layout.domain.GiftCardBlockSpec
import com.bravaren.android.jupiter.layout.domain.HeroButtonPrimary
import com.bravaren.android.jupiter.layout.domain.HeroCardSpec
import com.bravaren.android.jupiter.layout.domain.HeroCarouselSpec
import com.bravaren.android.jupiter.layout.domain.HeroContentId
import com.bravaren.android.jupiter.layout.domain.HiddenCardSpec
import com.bravaren.android.jupiter.layout.domain.InclusionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.ItemBlockPosition
import com.bravaren.android.jupiter.layout.domain.ItemBlockSpec
import com.bravaren.android.jupiter.layout.domain.LookingForSomethingElseBlockSpec
import com.bravaren.android.jupiter.layout.domain.MapSpec
import com.bravaren.android.jupiter.layout.domain.MarketingBannersBlockSpec
import com.bravaren.android.jupiter.layout.domain.NextEscapesBlockSpec
import com.bravaren.android.jupiter.layout.domain.OfferLocationSectionSpec
import com.bravaren.android.jupiter.layout.domain.OptionDetailSpec
import com.bravaren.android.jupiter.layout.domain.OurPromiseSpec
import com.bravaren.android.jupiter.layout.domain.PersonalisedTrendingDestinationsSpec
import com.bravaren.android.jupiter.layout.domain.ReviewBlockSpec
import com.bravaren.android.jupiter.layout.domain.ReviewListBlockSpec
import com.bravaren.android.jupiter.layout.domain.RoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.domain.ScrollTargetUiModel
import com.bravaren.android.jupiter.layout.domain.SectionSpec
import com.bravaren.android.jupiter.layout.domain.SectionType
import com.bravaren.android.jupiter.layout.domain.StoriesCarouselBlockSpec
import com.bravaren.android.jupiter.layout.domain.TextBlock
import com.bravaren.android.jupiter.layout.domain.TitleBlockSpec
import com.bravaren.android.jupiter.layout.domain.TokenTextBlock
import com.bravaren.android.jupiter.layout.domain.TrendingDestinationsSpec
import com.bravaren.android.jupiter.layout.domain.UiElementSpec
import com.bravaren.android.jupiter.layout.domain.UltraLuxBenefitsBlockSpec
import com.bravaren.android.jupiter.layout.domain.UpcomingEscapesBlockSpec
import com.bravaren.android.jupiter.layout.domain.WelcomeMessage
import com.bravaren.android.jupiter.layout.ui.components.AbandonedCartsBlock
import com.bravaren.android.jupiter.layout.ui.components.ExploreWelcomeMessage
import com.bravaren.android.jupiter.layout.ui.components.RenderATOLBannerBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderBannerBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderBookWithConfidenceSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderContactUsComponent
import com.bravaren.android.jupiter.layout.ui.components.RenderDepositBanner
import com.bravaren.android.jupiter.layout.ui.components.RenderFacilitiesBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderInclusionsBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderLookingForSomethingElseBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderMapSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderMarketingBannersBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderNextEscapesBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.RenderOfferLocationSection
import com.bravaren.android.jupiter.layout.ui.components.RenderOurPromiseComponent
import com.bravaren.android.jupiter.layout.ui.components.RenderReviewBlock
import com.bravaren.android.jupiter.layout.ui.components.RenderReviewListBlock
import com.bravaren.android.jupiter.layout.ui.components.carousel.PersonalRecommendationsCarousel
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCardSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselLazyLoadSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderCarouselSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHeroButtonPrimary
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHeroCard
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHeroCarousel
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderHiddenCardSpec
import com.bravaren.android.jupiter.layout.ui.components.carousel.RenderRecentlyViewedOffers
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.RenderExtraContentBlock
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.RenderOfferDetailsTabContentDivided
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.RenderRoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.ui.components.stories.RenderStoriesCarouselSpec
import com.bravaren.android.jupiter.layout.ui.components.upcoming.RenderUpcomingEscapesBlock
import com.bravaren.android.jupiter.layout.ui.components.upcoming.instay.RenderInStayExperiences
import com.bravaren.android.jupiter.offer.feature.common.PersonalisedTrendingDestinationsGrid
import com.bravaren.android.jupiter.offer.feature.common.RenderTrendingDestinationGrid
import com.bravaren.android.jupiter.offer.feature.giftcards.RenderGiftCardBlock
import com.bravaren.android.jupiter.offer.ui.UltraLuxBenefitsBlock
import com.bravaren.core.domain.model.BrandLogo
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.isLuxPlusBaseMember
import com.bravaren.core.domain.model.isLuxPlusPreviewMember
import com.bravaren.core.domain.model.search.Format
import com.bravaren.core.domain.model.search.ListingPageType
import com.bravaren.core.domain.model.search.SearchType
import com.bravaren.core.domain.model.search.TypeAheadSuggestion
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.perform
import com.cloudinary.Transformation
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.get
import org.koin.core.context.GlobalContext
import timber.log.Timber

// Picks the composable for each kind of UI element spec and falls back to an unsupported one.
@Composable
fun RenderElement(
    element: UiElementSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // Branches are tested top to bottom and the first `is` match wins, so if one spec type ever
    // extends another, the subtype's branch must come before its parent's or it will never be
    // reached. Because this `when` is used as a statement with an `else`, the compiler does not
    // force a branch for every spec type: a newly added type with no branch here compiles and
    // silently ends up in RenderUnsupportedSpec instead of failing. Some branches pass nothing
    // from the spec itself: AbandonedCartBlockSpec, GiftCardBlockSpec, UpcomingEscapesBlockSpec
    // and WelcomeMessage get no spec argument, OurPromiseSpec always uses the fixed variant
    // "explore_page", and UltraLuxBenefitsBlockSpec always shows its title. Changing those specs'
    // contents therefore has no effect through this function. ScreenSpec is rendered here with
    // null as its second argument, unlike a top-level call that may supply one. imageUrlResolver
    // and bottomSheetProvider are handed down unchanged, and only to the branches that take them.
    when (element) {
        is ATOLBannerBlockSpec -> RenderATOLBannerBlock(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
        )

        is AbandonedCartBlockSpec -> AbandonedCartsBlock(
            imageUrlResolveAction = imageUrlResolver,
        )

        is ActionPrimarySpec -> RenderActionPrimary(
            element = element,
        )

        is BookWithConfidenceBlockSpec -> RenderBookWithConfidenceSpec(
            spec = element,
        )

        is ButtonBlockSpec -> RenderButtonBlock(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
            imageUrlResolver = imageUrlResolver,
        )

        is ButtonSecondary -> RenderButtonSecondary(spec = element)

        is CardSpec -> RenderCardSpec(
            cardSpec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is CarouselInStayExperienceSpec -> RenderInStayExperiences(
            spec = element,
        )

        is CarouselLazyLoadSpec -> RenderCarouselLazyLoadSpec(
            spec = element,
            imgUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is CarouselPersonalRecommendationsSpec -> PersonalRecommendationsCarousel(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is CarouselRecentlyViewedSpec -> RenderRecentlyViewedOffers(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is CarouselSpec -> RenderCarouselSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is ContactUsSpec -> RenderContactUsComponent(
            spec = element,
        )

        is DepositBannerBlockSpec -> RenderDepositBanner(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
        )

        is ExtraContentBlockSpec ->
            RenderExtraContentBlock(
            spec = element,
        )

        is FacilitiesBlockSpec -> RenderFacilitiesBlock(
            spec = element,
        )

        is GalleryCarouselBlock -> RenderGalleryCarouselBlock(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is GiftCardBlockSpec -> RenderGiftCardBlock()

        is HeroButtonPrimary -> RenderHeroButtonPrimary(
            spec = element,
        )

        is HeroCardSpec -> RenderHeroCard(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is HeroCarouselSpec -> RenderHeroCarousel(
            spec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider
        )

        is HiddenCardSpec -> RenderHiddenCardSpec(
            cardSpec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is InclusionsBlockSpec -> RenderInclusionsBlock(
            spec = element,
        )

        is ItemBlockSpec -> RenderItemBlock(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is LookingForSomethingElseBlockSpec -> RenderLookingForSomethingElseBlockSpec(
            spec = element,
        )

        is MapSpec -> RenderMapSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is MarketingBannersBlockSpec -> RenderMarketingBannersBlockSpec(
            spec = element,
            imageUrlResolver = imageUrlResolver,
        )

        is NextEscapesBlockSpec -> RenderNextEscapesBlockSpec(
            spec = element,
        )

        is OptionDetailSpec -> RenderOptionDetailSpec(
            spec = element,
        )

        is OurPromiseSpec -> RenderOurPromiseComponent(
            authTrigger = "explore_page"
        )

        is PersonalisedTrendingDestinationsSpec -> RenderPersonalisedTrendingDestinationsSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is ReviewBlockSpec -> RenderReviewBlock(
            spec = element,
        )

        is ReviewListBlockSpec -> RenderReviewListBlock(
            spec = element,
            bottomSheetProvider = bottomSheetProvider,
            imageUrlResolveAction = imageUrlResolver
        )

        is RoomOptionsBlockSpec -> RenderRoomOptionsBlockSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is ScreenSpec -> RenderScreenSpec(
            element,
            null,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
        )

        is SectionSpec -> RenderSectionSpec(
            sectionSpec = element,
            imageUrlResolver = imageUrlResolver,
            bottomSheetProvider = bottomSheetProvider,
        )

        is StoriesCarouselBlockSpec -> RenderStoriesCarouselSpec(
            spec = element,
        )

        is TextBlock -> RenderTextBlock(spec = element)

        is TitleBlockSpec -> RenderTitleBlock(spec = element)

        is TokenTextBlock -> RenderTokenTextBlock(spec = element)

        is BannerBlockSpec -> RenderBannerBlockSpec(spec = element)

        is TrendingDestinationsSpec -> RenderTrendingDestinationsSpec(
            spec = element,
            bottomSheetProvider = bottomSheetProvider
        )

        is UltraLuxBenefitsBlockSpec -> UltraLuxBenefitsBlock(
            showHeader = true,
            bottomSheetProvider = bottomSheetProvider
        )

        is UpcomingEscapesBlockSpec -> RenderUpcomingEscapesBlock()

        is WelcomeMessage -> RenderWelcomeMessage()

        else -> RenderUnsupportedSpec(
            unsupported = element,
        )
    }
}

/**
 * The remember keys never change, so each dependency is resolved once per composition.
 */
@Composable
fun RenderActionPrimary(
    element: ActionPrimarySpec,
    // Dependencies default to instances resolved from Koin's root scope
    manager: AnalyticsManager = remember(null, null) { GlobalContext.get().scopeRegistry.rootScope.get() },
    controller: LuxNavController = remember(null, null) { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    Button.Tertiary(
        size = Button.Size.Large,
        text = element.title,
        onClick = {
            element.route.perform(controller)
            if (element.title == "View all") {
                // The path drops any query or fragment, so "search/result/recent-viewed?x=1" still
                // matches. Paths are compared without a leading slash.
                val path = Uri.parse(element.route.slug).path
                // First match wins, so the category check applies only when no path rule matched.
                // The path may be null, hence the `== true` comparison.
                val exploreComponent = when {
                    path == "search/result/top-hotel-offers" -> "top_hotel_offers_carousel"
                    path == "search/result/recent-viewed" -> "recently_viewed_carousel"
                    path == "ultra-lux" -> "ultra_lux_carousel"
                    path?.endsWith("tours") == true -> "tours_carousel"
                    element.route.category == "offers:holiday-type:list" -> "holiday_type_carousel"
                    else -> null
                }
                // Routes that match no rule send no explore event.
                if (exploreComponent != null) {
                    manager.send(
                        AnalyticEvent.TAP_EXPLORE_COMPONENT,
                        mapOf(AnalyticsParam.EXPLORE_COMPONENT to exploreComponent)
                    )
                }

                // This tests the raw slug rather than the parsed path, so a trailing query stops
                // it matching. A tours slug sends both this event and TAP_EXPLORE_COMPONENT.
                if (element.route.slug.endsWith("tours")) {
                    manager.send(
                        AnalyticEvent.EXPLORE_VIEW_ALL,
                        mapOf(AnalyticsParam.EXPLORE_COMPONENT to "tours_carousel")
                    )
                }
            }
        }
    )
}

@Composable
fun RenderButtonBlock(
    spec: ButtonBlockSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    imageUrlResolver: (String, Transformation<*>?) -> String
) {
    // Actions are aligned to the end and scroll horizontally when they overflow the width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                end = Paddings.standard,
            )
            .horizontalScroll(
                rememberScrollState()
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.End
    ) {
        // Null actions leave the row empty. A spacer follows every action, including the last.
        spec.actions?.forEach {
            RenderElement(it, imageUrlResolver, bottomSheetProvider)
            Spacer(Modifier.width(Margins.small))
        }
    }
}

@Composable
fun RenderButtonSecondary(
    spec: ButtonSecondary,
    controller: LuxNavController = remember(null, null) { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    Button.Tertiary(
        size = Button.Size.Large,
        text = spec.title,
        onClick = { spec.route.perform(controller) }
    )
}

@Composable
fun RenderUnsupportedSpec(unsupported: UiElementSpec) {
    // This only logs a warning and draws nothing.
    Timber.w("Don't know how to render $unsupported")
}

@Composable
fun RenderTitleBlock(spec: TitleBlockSpec) {
    // The order caption, then title, then subtitle fixes how they stack, all aligned to the top
    // start.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Caption, title and subtitle are each shown only when present
        spec.caption?.let { MarkdownText(it, Mod.stick, style = LuxStyle.caption) }
        spec.title?.let { MarkdownText(it, Mod.stick, style = LuxStyle.subHeading) }
        spec.subtitle?.let { MarkdownText(it, Mod.stick, style = LuxStyle.body2) }
    }
}

@Composable
fun RenderTextBlock(spec: TextBlock, style: TextStyle = LuxStyle.body2) {
    MarkdownText(text = spec.text, style = style)
}

@Composable
fun RenderTokenTextBlock(spec: TokenTextBlock) {
    // A null text renders nothing. Non-null text is drawn white on a red background.
    spec.text?.let {
        Text(
            text = it,
            color = Color.White,
            style = LuxStyle.body2,
            modifier = Modifier.background(Color.Red),
        )
    }
}

@Composable
fun RenderGalleryCarouselBlock(
    spec: GalleryCarouselBlock,
    imageUrlResolver: ((String, Transformation<*>?) -> String)
) {
    // A null items list renders nothing. The resolver is not called here and is passed to
    // RenderGalleryCarousel unchanged.
    spec.items?.let {
        RenderGalleryCarousel(it, imageUrlResolver)
    }
}

@Composable
@OptIn(ExperimentalFoundationApi::class)
internal fun RenderScreenSpec(
    screenSpec: ScreenSpec,
    bringSectionIntoView: ScrollTargetUiModel<SectionType>? = null,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController = remember {
        GlobalContext.get().scopeRegistry.rootScope.get<LuxNavController>()
    },
) {
    val coroutineScope = rememberCoroutineScope()
    val sectionsListState = rememberLazyListState()
    // SideEffect runs after every successful recomposition, so the scroll is relaunched each time
    // while a target is set.
    SideEffect {
        bringSectionIntoView?.let { target ->
            coroutineScope.launch {
                sectionsListState.scrollToSection(screenSpec, target)
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = sectionsListState
    ) {
        screenSpec.header?.forEach { headerSectionSpec ->
            item {
                headerSectionSpec.RenderHeaderSection(
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetProvider = bottomSheetProvider
                )
            }
        }
        screenSpec.sections?.let { sectionList ->
            if (screenSpec.style == "tabs") {
                item {
                    sectionList.RenderTabs(imageUrlResolver, bottomSheetProvider)
                }
            } else {
                items(sectionList.size) { index ->
                    sectionList[index].RenderSection(imageUrlResolver, bottomSheetProvider)
                }
            }
        }
        screenSpec.footer?.let { footer ->
            item {
                footer.RenderFooter(
                    imageUrlResolver, bottomSheetProvider,
                    screenSpec, luxNavController
                )
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
fun Modifier.luxPagerTabIndicatorOffset(
    pagerState: PagerState,
    tabPositions: List<TabPosition>,
): Modifier =
    composed {
        // The page index is clamped so a pager with more pages than tabs stays in range. An empty
        // tab list still throws here, because lastIndex is -1.
        val currentTabPosition = tabPositions[min(tabPositions.lastIndex, pagerState.currentPage)]
        // A target page with no tab gives null, and the indicator then stays on the current tab.
        val previousTabPosition = tabPositions.getOrNull(pagerState.targetPage)

        val indicatorOffset: Dp
        val indicatorWidth: Dp
        if (previousTabPosition != null) {
            // Interpolate between the current and target tab while the pager is scrolling
            val transitionTo = abs(pagerState.targetPage - pagerState.currentPage)
            // The fraction is spread over the page distance, so a jump from page 0 to 2 at
            // fraction 0.5 moves a quarter of the way. Using max(..., 1) avoids dividing by zero
            // when target equals current.
            val positionOffset = abs(pagerState.currentPageOffsetFraction / max(transitionTo, 1))
            indicatorOffset = lerp(currentTabPosition.left, previousTabPosition.left, positionOffset)
            // abs keeps the width non-negative.
            indicatorWidth = Dp(abs(lerp(currentTabPosition.width, previousTabPosition.width, positionOffset).value))
        } else {
            indicatorOffset = currentTabPosition.left
            indicatorWidth = currentTabPosition.width
        }

        // The indicator is pinned to the bottom-left before the offset and width are applied.
        fillMaxWidth()
            .wrapContentSize(Alignment.BottomStart)
            .offset(x = indicatorOffset)
            .width(width = indicatorWidth)
    }

/**
 * Renders the tab header only; the content comes from RenderScreenSectionAsTabsPagerOnly. page
 * holds the selected index and is read during composition, so writing to it recomposes the header.
 */
@Composable
fun RenderScreenSectionAsTabsHeaderOnly(
    page: MutableState<Int>,
    coroutineScope: CoroutineScope,
    sections: List<SectionSpec>,
    onTabChanged: () -> Unit = {},
    onReviewTabClicked: () -> Unit = {},
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.primarySurface),
        contentAlignment = Alignment.BottomEnd
    ) {
        // The divider is drawn before the transparent tab row, so this 1dp line shows along the
        // bottom edge, under the indicator.
        Divider(
            color = Lux.colors.disabledContent,
            thickness = 1.dp
        )
        // The indicator reads tabPositions[page.value], so page.value must stay within 0 until
        // sections.size. An empty list or an out-of-range value throws here.
        ScrollableTabRow(
            selectedTabIndex = page.value,
            backgroundColor = Color.Transparent,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[page.value]),
                    height = 2.dp,
                    color = Palette.black100
                )
            }
        ) {
            // The tab's position in sections is the index compared with page.value and passed to
            // tabClicked.
            sections.forEachIndexed { index, tabState ->
                val isCurrentTabIndex: Boolean = page.value == index
                Tab(
                    selected = isCurrentTabIndex,
                    onClick = {
                        tabClicked(
                            sectionSpec = tabState,
                            coroutineScope = coroutineScope,
                            onTabChanged = onTabChanged,
                            onReviewTabClicked = onReviewTabClicked,
                            page = page,
                            index = index
                        )
                    },
                    text = {
                        RenderSectionTab(tabState = tabState)
                    },
                    selectedContentColor = Palette.black100,
                    unselectedContentColor = Lux.colors.secondaryContent
                )
            }
        }
    }
}

/**
 * Renders the content of the currently selected section, crossfading
 * between sections when the selection changes.
 *
 * The tab header is not included here; it is rendered by
 * [RenderScreenSectionAsTabsHeaderOnly].
 */
@Composable
fun RenderScreenSectionAsTabsPagerOnly(
    currentSection: Int,
    sections: List<SectionSpec>,
    imageUrlResolver: (id: String, transforms: Transformation<*>?) -> String,
    bottomSheetProvider: (holder: BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The content lambda indexes with its own section argument, not currentSection, so the
        // outgoing section keeps rendering its old content while it fades. currentSection must be
        // a valid index into sections.
        Crossfade(
            targetState = currentSection,
            label = ""
        ) { section ->
            RenderSectionSpec(
                sectionSpec = sections[section],
                imageUrlResolver = imageUrlResolver,
                bottomSheetProvider = bottomSheetProvider,
                onMapExtend = onMapExtend
            )
        }
    }
}

@Composable
fun RenderScreenSectionsAsTabs(
    sections: List<SectionSpec>,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit
) {
    // Page index shared by the header and the pager, starting at 0 for the first section. The
    // header receives the state itself so it can change it; the pager receives only the value and
    // recomposes when it changes.
    val page = remember { mutableStateOf(0) }
    // Scope is tied to this composition, so anything the header launches with it is cancelled when
    // the tabs leave the screen.
    val coroutineScope = rememberCoroutineScope()
    Column {
        RenderScreenSectionAsTabsHeaderOnly(
            page = page,
            coroutineScope = coroutineScope,
            sections = sections
        )
        RenderScreenSectionAsTabsPagerOnly(page.value, sections, imageUrlResolver, bottomSheetProvider)
    }
}

@Composable
fun RenderSectionSpec(
    sectionSpec: SectionSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    onMapExtend: () -> Unit = {}
) {
    Column {
        when (sectionSpec.slug) {
            SectionType.OFFER_HOTEL_TAB -> {
                Spacer(Mod.stick)
                RenderOfferDetailsTabContentDivided(
                    rows = sectionSpec.rows,
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetProvider = bottomSheetProvider
                )
            }

            SectionType.OFFER_DETAILS_LOCATION -> {
                RenderOfferLocationSection(
                    spec = OfferLocationSectionSpec(sectionSpec.title, sectionSpec.rows),
                    imageUrlResolver = imageUrlResolver,
                    bottomSheetProvider = bottomSheetProvider,
                    onMapExtend = onMapExtend
                )
            }

            // Same row rendering as the hotel tab, but without the leading spacer.
            SectionType.OFFER_DETAILS_OFFER -> RenderOfferDetailsTabContentDivided(
                rows = sectionSpec.rows,
                imageUrlResolver = imageUrlResolver,
                bottomSheetProvider = bottomSheetProvider
            )

            // Rendered row by row like the fallback branch, but preceded by the biggest margin.
            SectionType.OFFER_DETAILS_REVIEWS -> {
                VerticalSpacer(Margins.biggest)
                sectionSpec.rows.forEach { row ->
                    RenderElement(
                        element = row,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }

            else -> {
                // Any other slug renders its rows in list order; an empty list renders nothing.
                sectionSpec.rows.forEach { row ->
                    RenderElement(
                        element = row,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }
        }
    }
}

// Renders the personalised trending destinations spec: its title and the destination grid.
@Composable
private fun RenderPersonalisedTrendingDestinationsSpec(
    spec: PersonalisedTrendingDestinationsSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxNavController: LuxNavController = remember {
        // Defaults come from the Koin root scope and are remembered, so each is resolved once per
        // composition. Callers can pass their own instances instead.
        GlobalContext.get().scopeRegistry.rootScope.get()
    },
    analyticsManager: AnalyticsManager = remember {
        GlobalContext.get().scopeRegistry.rootScope.get()
    },
    travelPreferenceRepository: TravelPreferenceRepository = remember {
        GlobalContext.get().scopeRegistry.rootScope.get()
    }
) {

    Column(
        modifier = Modifier.padding(vertical = ExploreSpacing.largeTitle, horizontal = Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MarkdownText(
            text = spec.title,
            modifier = Mod.slab, style = LuxStyle.pageHeading
        )
        // Travel preferences are read on every tap, so the destination type reflects current
        // preferences. An item counts as "user_destination" only when its id matches a saved
        // destination's placeId.
        PersonalisedTrendingDestinationsGrid(
            trendingDestinations = spec.items,
            withSearchButton = true,
            analyticsTrigger = "exp_destinations",
            onClick = { item ->
                val destinationIds =
                    travelPreferenceRepository.travelPreferences?.destinations?.map { it.placeId }.orEmpty()
                analyticsManager.send(
                    event = AnalyticEvent.TRENDING_DESTINATION,
                    params = mapOf(
                        AnalyticsParam.COMPONENT_LOCATION to "explore",
                        AnalyticsParam.DESTINATION to item.title,
                        AnalyticsParam.DESTINATION_TYPE to if (destinationIds.contains(item.id)) "user_destination" else "popular_destination",
                        AnalyticsParam.PLACE_ID to item.id
                    )
                )
                analyticsManager.send(
                    event = AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    params = mapOf(
                        AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations"
                    )
                )
                val id = item.id
                if (id != null) {
                    // Items without an id still send both analytics events but never navigate.
                    // Each tap rewrites the nav_model entry on this destination's bundle, so it
                    // always carries the tapped item.
                    val destination = NavigationDestination.MainScreen.Search.SearchTrending
                    // A missing title becomes an empty string in both the suggestion and its
                    // format. The two nulls leave those listing fields unset, and occupancy falls
                    // back to the default rooms.
                    val param = NavigationDestination.MainScreen.Search.ResultListingParam(
                        TypeAheadSuggestion(
                            id,
                            item.title ?: "",
                            SearchType.Destination,
                            null,
                            Format(item.title ?: "", null)
                        ),
                        null,
                        null,
                        Occupancy.defaultRoomOccupancies,
                        ListingPageType.TrendingDestination
                    )
                    // The listing parameters travel to the destination as encoded JSON in its bundle.
                    destination.bundle.remove("nav_model")
                    // The stored value is percent-encoded JSON rather than raw JSON, so characters
                    // such as quotes and braces survive being passed as a string.
                    destination.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                                .toJson(param)
                        )
                    )
                    luxNavController.navigate(destination)
                }
            },
            bottomSheetProvider = bottomSheetProvider
        )
    }
}

// Renders a trending destinations spec: its title, the destination grid,
// and the search call to action.
@Composable
private fun RenderTrendingDestinationsSpec(
    spec: TrendingDestinationsSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    controller: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get(),
) {
    Column(
        modifier = Modifier.padding(vertical = ExploreSpacing.largeTitle),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no title the heading box is skipped entirely, and the grid and search prompt still
        // render.
        spec.title?.let {
            Box(
                modifier = Modifier.padding(horizontal = Spacing.double),
                contentAlignment = Alignment.TopStart
            ) {
                MarkdownText(
                    text = it.replace("\n\n", " "),
                    style = LuxStyle.pageHeading
                )
            }
        }

        // Both analytics events go out before the id check, so a tap on a destination without an
        // id is tracked but does not navigate.
        RenderTrendingDestinationGrid(
            destinations = spec.items,
            analyticsTrigger = "exp_destinations",
            onClick = { destination ->
                analyticsManager.send(
                    AnalyticEvent.TRENDING_DESTINATION,
                    mapOf(
                        AnalyticsParam.COMPONENT_LOCATION to "explore",
                        AnalyticsParam.DESTINATION to destination.title,
                        AnalyticsParam.DESTINATION_TYPE to "popular_destination",
                        AnalyticsParam.PLACE_ID to destination.id
                    )
                )
                analyticsManager.send(
                    AnalyticEvent.TAP_EXPLORE_COMPONENT,
                    mapOf(
                        AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations"
                    )
                )
                destination.id?.let { id ->
                    val trendingDestinationsDeepLink: NavigationDestination =
                        NavigationDestination.MainScreen.Search.SearchTrending
                    // A missing title becomes an empty string in both the suggestion and its
                    // format. Dates are left open and the default room occupancies are used.
                    val param = NavigationDestination.MainScreen.Search.ResultListingParam(
                        TypeAheadSuggestion(
                            id = id,
                            name = destination.title ?: "",
                            searchType = SearchType.Destination,
                            destinationType = null,
                            format = Format(mainText = destination.title ?: "", null)
                        ),
                        startDate = null,
                        endDate = null,
                        occupancies = Occupancy.defaultRoomOccupancies,
                        listingPageType = ListingPageType.TrendingDestination
                    )
                    // The listing parameters travel to the destination as URI-encoded JSON.
                    trendingDestinationsDeepLink.bundle.remove("nav_model")
                    // The bundle on the destination is rewritten on every tap, so it always
                    // carries the parameters of the latest tapped destination.
                    trendingDestinationsDeepLink.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            controller.moshi
                                .adapter(NavigationDestination.MainScreen.Search.ResultListingParam::class.java)
                                .toJson(param)
                        )
                    )
                    // This must come after the bundle is written, or the listing would open
                    // without this tap's parameters.
                    controller.navigate(trendingDestinationsDeepLink)
                }
            },
            bottomSheetProvider = bottomSheetProvider
        )

        Column(
            modifier = Mod.brick,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.trending_got_a_place),
                color = Lux.colors.mainContent,
                style = LuxStyle.bodyMedium
            )
            // This sends the same component event as a grid tap, so both entry points report as
            // "trending_destinations".
            Button.Tertiary(
                size = Button.Size.Large,
                text = stringResource(R.string.trending_search_by_dest),
                onClick = {
                    controller.navigateToSearchTabRoot()
                    analyticsManager.send(
                        AnalyticEvent.TAP_EXPLORE_COMPONENT,
                        mapOf(
                            AnalyticsParam.EXPLORE_COMPONENT to "trending_destinations"
                        )
                    )
                }
            )
        }
    }
}

@Composable
fun RenderItemBlock(spec: ItemBlockSpec, imageUrlResolver: (String, Transformation<*>?) -> String) {
    // The corner on the side named by position is square (0.dp), so a LEFT block sits flush on its
    // left and a RIGHT block on its right. Any other position rounds all four corners by 2.dp.
    val shape = RoundedCornerShape(
        topStart = if (spec.position == ItemBlockPosition.LEFT) 0.dp else 2.dp,
        topEnd = if (spec.position == ItemBlockPosition.RIGHT) 0.dp else 2.dp,
        bottomEnd = if (spec.position == ItemBlockPosition.RIGHT) 0.dp else 2.dp,
        bottomStart = if (spec.position == ItemBlockPosition.LEFT) 0.dp else 2.dp,
    )
    Column {
        val painter = createPainterForMedia(ImageSpec(id = "", url = spec.imageUrl), imageUrlResolver)
        Image(
            modifier = Modifier
                .size(250.dp, 250.dp)
                .clip(shape),
            contentScale = ContentScale.Crop,
            painter = painter,
            contentDescription = null
        )
        // Only LEFT blocks indent their text, keeping it off the flush edge.
        Column(
            modifier = Modifier
                .padding(start = if (spec.position == ItemBlockPosition.LEFT) Paddings.standard else 0.dp),
        ) {
            Spacer(modifier = Modifier.height(Margins.small))

            spec.title?.let {
                // Added to the spacer above, so a title gets two small margins of space and a
                // subtitle alone gets one.
                Spacer(modifier = Modifier.height(Margins.small))
                Text(
                    text = it,
                    style = LuxStyle.body,
                )
            }
            spec.subtitle?.let {
                Text(
                    text = it,
                    color = Lux.colors.secondaryContent,
                    style = LuxStyle.body2,
                )
            }
        }
    }
}


@Composable
private fun RenderWelcomeMessage() {
    // Each lookup is remembered, so the root scope is queried once and not on every recomposition.
    val repository = remember { GlobalContext.get().scopeRegistry.rootScope.get<AuthenticationRepository>() }
    val metadataRepository = remember { GlobalContext.get().scopeRegistry.rootScope.get<MetadataRepository>() }
    val storage = remember { GlobalContext.get().scopeRegistry.rootScope.get<LocalUserDataStorage>() }
    val userProfileRepository = remember { GlobalContext.get().scopeRegistry.rootScope.get<UserProfileRepository>() }

    val metadataState = metadataRepository.metadata.collectWhenStarted()
    // Read once and kept by remember, so a later change to the account does not update the shown
    // name until this leaves composition.
    val account = remember { repository.getUserAccount() }
    val user = userProfileRepository.userProfile.collectWhenStarted()

    // Order matters: forceXmasTheme wins even when forceDefaultTheme is also set. Without either
    // flag, the metadata logo is used, or DEFAULT while metadata is still null.
    val brandLogo = when {
        storage.forceXmasTheme -> BrandLogo.XMAS
        storage.forceDefaultTheme -> BrandLogo.DEFAULT
        else -> metadataState.value?.brandLogo ?: BrandLogo.DEFAULT
    }

    ExploreWelcomeMessage(
        name = account?.givenName,
        brandLogo = brandLogo,
        loyaltyAccount = user.value.isLuxPlusBaseMember(),
        freePreviewAccount = user.value.isLuxPlusPreviewMember(),
    )
}

@Composable
fun RenderOptionDetailSpec(
    spec: OptionDetailSpec,
    // Resolved once from Koin's root scope and kept across recompositions
    controller: LuxNavController = remember(null, null) {
        // Koin's get throws when no LuxNavController is registered in the root scope, so the
        // failure surfaces on first composition.
        GlobalContext.get().scopeRegistry.rootScope.get<LuxNavController>()
    }
) {

    Column(
        modifier = Modifier.padding(horizontal = Paddings.small),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        spec.title?.let {
            Text(it, style = LuxStyle.pageHeading)
        }
        // Spacers are emitted even when the optional field above is null, so the vertical gaps
        // stay the same.
        Spacer(modifier = Modifier.height(Margins.small))

        spec.duration?.let {
            Text(it)
        }
        Spacer(modifier = Modifier.height(Margins.small))

        Text("Inclusions: " + spec.inclusions.description)
        Spacer(modifier = Modifier.height(Margins.small))

        // An empty footnote list shows no text, but the following spacer still does.
        spec.footnote.forEach { footnote ->
            Text(footnote)
        }
        Spacer(modifier = Modifier.height(Margins.small))
        Button.Primary(Button.Size.Large, stringResource(R.string.offer_check_availability)) {
            // A missing title is passed on as an empty string; the offer, option and package ids
            // go through unchanged.
            controller.navigateTo(
                NavigationDestination.TourSelectTravellerCount(
                    spec.title ?: "",
                    spec.content.offerId,
                    spec.content.optionId,
                    spec.content.packageId
                )
            )
        }
        Spacer(modifier = Modifier.height(Margins.big))

    }
}

private suspend fun LazyListState.scrollToSection(
    screenSpec: ScreenSpec,
    model: ScrollTargetUiModel<SectionType>,
) {
    // Null sections return without scrolling or calling onScrolled.
    val sections = screenSpec.sections ?: return
    // Every match is handled: duplicate slugs scroll to each in turn and call onScrolled once per
    // match.
    sections.forEachIndexed { index, section ->
        if (section.slug == model.slug) {
            animateScrollToItem((screenSpec.header?.size ?: 0) + index, 0)
            model.onScrolled()
        }
    }
}

@Composable
private fun UiElementSpec.RenderHeaderSection(
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    RenderElement(this, imageUrlResolver, bottomSheetProvider)
}

@Composable
private fun List<SectionSpec>.RenderTabs(
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    RenderScreenSectionsAsTabs(this, imageUrlResolver, bottomSheetProvider)
}

@Composable
private fun SectionSpec.RenderSection(
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    RenderElement(this, imageUrlResolver, bottomSheetProvider)
}

/**
 * Footer elements are rendered one by one. A primary hero button also opens the tour options
 * of a tour screen after performing its own route.
 */
@Composable
private fun List<UiElementSpec>.RenderFooter(
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    screenSpec: ScreenSpec,
    luxNavController: LuxNavController,
) {
    forEach { footerSpec ->
        if (footerSpec is HeroButtonPrimary) {
            RenderHeroButtonPrimary(
                spec = footerSpec,
                luxNavController = luxNavController,
                onClickAlso = { navigateToTourOptions(screenSpec, luxNavController) },
            )
        } else {
            RenderElement(footerSpec, imageUrlResolver, bottomSheetProvider)
        }
    }
}

private fun navigateToTourOptions(screenSpec: ScreenSpec, luxNavController: LuxNavController) {
    // Does nothing unless contentId is present and its category is Tour.
    val contentId = screenSpec.contentId
    if (contentId?.category == HeroContentId.Category.Tour) {
        val destination: NavigationDestination = NavigationDestination.ApiLayout
        // For id 123 this is "offer/123/tour/options", which JSON-encodes to a quoted string.
        val navModel = "offer/${contentId.id}/tour/options"
        // The nav model is passed as URI-encoded JSON
        destination.bundle.remove("nav_model")
        // Uri.encode escapes quotes and slashes, giving "%22offer%2F123%2Ftour%2Foptions%22".
        destination.bundle.putString(
            "nav_model",
            Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(navModel))
        )
        luxNavController.navigate(destination)
    }
}

private fun tabClicked(
    sectionSpec: SectionSpec,
    coroutineScope: CoroutineScope,
    onTabChanged: () -> Unit,
    onReviewTabClicked: () -> Unit,
    page: MutableState<Int>,
    index: Int,
) {
    // The reviews tab never moves the pager; it only calls onReviewTabClicked.
    if (sectionSpec.slug != SectionType.OFFER_DETAILS_REVIEWS) {
        // onTabChanged runs next without waiting for this launched page update.
        coroutineScope.launch { page.value = index }
        onTabChanged()
    } else {
        onReviewTabClicked()
    }
}

/**
 * A null title renders as empty text rather than being skipped.
 */
@Composable
private fun RenderSectionTab(tabState: SectionSpec) {
    Text(
        text = tabState.title ?: "",
        style = LuxStyle.body2Medium
    )
}

/**
 * Renders any element of a layout tree; the preview entry point.
 */
@Composable
fun UiElementScreen(
    jupiterElement: UiElementSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String = { _, _ -> "" },
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit = {},
) {
    RenderElement(jupiterElement, imageUrlResolver, bottomSheetProvider)
}

// Preview that renders the element hierarchy inside the preview theme.
@Preview
@Composable
fun PreviewElementHierarchy() = PreviewTheme { UiElementScreen(jupiterElement = JupiterUiLayoutSampleData.tree) }
