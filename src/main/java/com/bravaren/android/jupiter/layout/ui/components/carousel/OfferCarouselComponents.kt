/*
 * Renders a server-described offer carousel as a heading, a horizontally scrolling row of cards
 * and an optional primary action below them. RenderCarouselSpec picks a visual style and theme
 * from the spec's style and registers a holiday-types sign-in sheet with the travel preference
 * view model. It then hands the same spec, image resolver and bottom sheet callback down to
 * CarouselHeading and CarouselCardsRow. CarouselCardsRow gets an OfferCarouselViewModel from a
 * Koin scope named after the carousel category, reports each card's layout coordinates to it, and
 * draws each card by its spec type. When the spec carries a secondary action, a search tile that
 * navigates and sends analytics is added at the end of the row.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.feature.travelpreference.prompt.SignInTravelPreferencesPromptPopupHolidayTypes
import com.bravaren.core.ui.BottomSheetMode
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.ActionPrimarySpec
import com.bravaren.android.jupiter.layout.domain.ActionSecondarySpec
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselSpec
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.HiddenCardSpec
import com.bravaren.android.jupiter.layout.domain.ScreenSpec
import com.bravaren.android.jupiter.layout.ui.JupiterUiLayoutSampleData
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.model.TravelPreferencesLinkUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.perform
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import com.bravaren.feature.travelpreference.prompt.TravelPreferencePromptLabelViewModel
import org.koin.androidx.compose.getKoin
import org.koin.androidx.compose.koinViewModel
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier

/**
 * Entry point for one carousel; an empty card list draws a zero-size spacer, but the sign-in sheet
 * action is still registered because the effect sits above that check.
 */
@Composable
fun RenderCarouselSpec(
    spec: CarouselSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: TravelPreferencePromptLabelViewModel = koinViewModel()
) {
    // FEATURED has no style of its own and falls to the default style here, yet it still gets the
    // dark theme below; BEST_OF_24 gets both its own style and the dark theme.
    val uiStyle = when (spec.style) {
        CarouselStyle.COMPACT -> CompactOfferCarouselUiStyle
        CarouselStyle.BEST_OF_24 -> BestOf24OfferCarouselUiStyle
        else -> DefaultOfferCarouselUIStyle
    }
    // Remembered here and passed down so it replaces the default scroll state that
    // CarouselCardsRow would otherwise create for itself.
    val scrollState = rememberScrollState()
    // Keyed on spec, so the sheet action is registered again whenever a different spec object
    // arrives, not on every recomposition.
    LaunchedEffect(spec) {
        model.setUpAuthFlowHolidayTypes(holidayTypesSheetAction(bottomSheetProvider))
    }

    // First ActionPrimarySpec among the actions; null when actions is null or holds none.
    val primaryActionSpec = remember(spec) {
        spec.actions?.firstOrNull { it is ActionPrimarySpec }
    }

    // Collected as state so the heading recomposes when the view model publishes a new
    // holiday-types link or clears it to null.
    val linkForHolidayTypes by model.linkForHolidayTypesColumns.collectAsState()

    val isDarkTheme = spec.style == CarouselStyle.FEATURED || spec.style == CarouselStyle.BEST_OF_24

    // Bails out with an invisible spacer so the theme, surface and heading are not drawn for a
    // carousel with nothing to show.
    if (spec.cards.isEmpty()) {
        Spacer(modifier = Modifier.size(0.dp))
    } else {
        LuxTheme(isDarkTheme) {
            Surface {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The heading looks up the primary action itself, so it draws the same element
                    // beside the title that is drawn again below the row.
                    CarouselHeading(
                        spec = spec,
                        style = uiStyle,
                        model = linkForHolidayTypes,
                        bottomSheetProvider = bottomSheetProvider,
                        imageUrlResolver = imageUrlResolver
                    )
                    VerticalSpacer(height = 32.dp)
                    // Mod.brick is applied to the row too, so the cards share the heading's outer
                    // modifier.
                    CarouselCardsRow(
                        carouselSpec = spec,
                        uiStyle = uiStyle,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider,
                        modifier = Mod.brick,
                        horizontalScroll = scrollState,
                    )
                    // Gap between the card row and the primary action; it is added even when there
                    // is no primary action.
                    VerticalSpacer(height = 48.dp)

                    if (primaryActionSpec != null) {
                        // Only the end gets 6.dp, so the action is inset on the right.
                        Box(
                            modifier = Mod.brick.padding(
                                start = 0.dp,
                                end = 6.dp,
                                top = 0.dp,
                                bottom = 0.dp
                            )
                        ) {
                            RenderElement(
                                element = primaryActionSpec,
                                imageUrlResolver = imageUrlResolver,
                                bottomSheetProvider = bottomSheetProvider,
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * Draws title, optional subtitle, tags and, for the holiday-types category, a tappable travel
 * preference link.
 */
@Composable
private fun CarouselHeading(
    spec: CarouselSpec,
    style: OfferCarouselUiStyle,
    model: TravelPreferencesLinkUiModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    imageUrlResolver: (String, Transformation<*>?) -> String

) {
    // Same lookup as the caller, repeated here because only the spec is passed in.
    val primaryActionSpec = remember(spec) {
        spec.actions?.firstOrNull { it is ActionPrimarySpec }
    }
    // Remembered from the looked-up action, so it changes only when that action changes.
    val hasPrimary = remember(primaryActionSpec) { primaryActionSpec != null }


    Column(
        modifier = Mod.brick,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FullWidthRow {

            // Weight 1f lets the title take all width the action leaves, so the action stays at
            // the row's end. titleLineLimit caps wrapping.
            spec.title?.let {
                MarkdownText(
                    text = it,
                    modifier = Modifier.weight(1f),
                    style = style.provideTitleStyle(),
                    maxLines = spec.titleLineLimit
                )
            }


            // Reading hasPrimary first and then let on the nullable spec gives the compiler a
            // non-null value to render.
            if (hasPrimary) {
                primaryActionSpec?.let { primary ->
                    Box(modifier = Modifier.padding(start = Spacing.normal)) {
                        RenderElement(
                            element = primary,
                            imageUrlResolver = imageUrlResolver,
                            bottomSheetProvider = bottomSheetProvider

                        )
                    }
                }
            }
        }

	    // A null subtitle adds neither the text nor its spacer.
	    spec.subtitle?.let {
            VerticalSpacer(height = Spacing.normal)
	        Text(
	            text = it,
	            style = LuxStyle.subscript,
	        )
	    }
        // Adds double spacing and an end-aligned row beneath the subtitle when the spec has no
        // primary action.
        if (!hasPrimary) {
            VerticalSpacer(height = Spacing.double)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                primaryActionSpec?.let {
                    RenderElement(
                        element = it,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider
                    )
                }
            }
        }

        // The tags model is built only when tags are present; with null tags no TagsRow is drawn.
        val uiTags = spec.tags?.let {
            rememberOfferTagsRowUiModel(
                data = it
            )
        }
        uiTags?.let {
            TagsRow(
                model = uiTags
            )
        }

        // Shown only when the view model has a link and the category is HolidayTypes. Because
        // clickable comes before padding, the top padding is part of the tap area.
        model?.let { uiModel ->
            if (spec.category == CarouselCategory.HolidayTypes) {
                Text(
                    text = uiModel.text,
                    modifier = Modifier
                        .clickable { uiModel.action() }
                        .padding(top = Spacing.double),
                    style = LuxStyle.body2
                )
            }
        }

    }
}


/**
 * Draws the cards side by side in a horizontal scroll, then the optional search tile and a
 * trailing gap.
 */
@Composable
fun CarouselCardsRow(
    carouselSpec: CarouselSpec,
    uiStyle: OfferCarouselUiStyle,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    modifier: Modifier = Modifier,
    horizontalScroll: ScrollState = rememberScrollState(),
    koin: Koin = getKoin(),
) {
    val carouselItemsCategory = carouselSpec.category
    // Reuses a Koin scope with the category name as its id, or creates one qualified by
    // CarouselCategory. Carousels of the same category therefore share one scope. The remember has
    // no key, so a later change of category keeps the first scope.
    val itemsScope = remember {
        val scopeId = carouselItemsCategory?.name.orEmpty()
        koin.getScopeOrNull(scopeId) ?: koin.createScope(scopeId, TypeQualifier(CarouselCategory::class))
    }
    // The category is passed as the view model's parameter; the parameters lambda is remembered
    // per category so a new one is not made on each recomposition.
    val viewModel = itemsScope.get<OfferCarouselViewModel>(
        parameters = remember(carouselItemsCategory) { { parametersOf(carouselItemsCategory) } }
    )

    // IntrinsicSize.Max makes the row as tall as its tallest child, which lets the search tile's
    // fillMaxHeight match the tallest card.
    Row(
        modifier = modifier
            .horizontalScroll(horizontalScroll)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Index is zero-based here and converted to a one-based position for analytics below.
        carouselSpec.cards.forEachIndexed { index, uiSpec ->
            if (uiSpec is CarouselCardSpec) {
                // Gives each carousel card a back reference to its carousel. This writes to the
                // spec during composition.
                uiSpec.parentCarousel = carouselSpec
            }
            // Every time a card is laid out, its coordinates, index and spec are passed to the
            // view model.
            Row(
                modifier = Modifier.onGloballyPositioned { coordinates ->
                    viewModel.onGloballyPositioned(coordinates, index, uiSpec)
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // The gap comes before each card, so the first card is also inset from the start.
                // The trailing spacer at the end mirrors this.
                HorizontalSpacer(width = uiStyle.itemsSpacing)
                when (uiSpec) {
                    is CardSpec -> {
                        // Content list comes from the card's own analytics parameters first, then
                        // the carousel category, else an empty string. The third card gets
                        // itemPosition 3.
                        RenderCardSpec(
                            cardSpec = uiSpec,
                            imageUrlResolver = imageUrlResolver,
                            carouselType = uiSpec.analyticsParameters?.contentList
                                ?: carouselSpec.category?.toAnalyticsContentList() ?: "",
                            itemPosition = index + 1
                        )
                    }

                    is HiddenCardSpec -> {
                        // Hidden cards skip the per-card analytics parameter and use only the
                        // category's content list.
                        RenderHiddenCardSpec(
                            cardSpec = uiSpec,
                            imageUrlResolver = imageUrlResolver,
                            carouselType = carouselSpec.category?.toAnalyticsContentList() ?: "",
                            itemPosition = index + 1
                        )
                    }

                    else -> RenderElement(
                        element = uiSpec,
                        imageUrlResolver = imageUrlResolver,
                        bottomSheetProvider = bottomSheetProvider,
                    )
                }
            }
        }
        // firstOrNull already filters by type; the repeated is check inside gives the compiler a
        // smart cast to ActionSecondarySpec.
        carouselSpec.actions?.firstOrNull { it is ActionSecondarySpec }?.let { uiSpec ->
            if (uiSpec !is ActionSecondarySpec) return@let

            // The tile takes its width from the card style the carousel's cards would use, so
            // COMPACT carousels get the small card width.
            val cardUiStyle = when (carouselSpec.style) {
                CarouselStyle.COMPACT -> SmallOfferCardUiStyle()
                else -> DefaultOfferCardUiStyle(carouselSpec.style)
            }

            HorizontalSpacer(width = uiStyle.itemsSpacing)
            // featured decides whether the tile shows a secondary or a primary button.
            CarouselSearchTile(
                spec = uiSpec,
                style = cardUiStyle,
                featured = carouselSpec.style == CarouselStyle.FEATURED,
                category = carouselSpec.category
            )
        }
        HorizontalSpacer(width = uiStyle.itemsSpacing)
    }
}

/**
 * Last tile of a carousel; navigation controller and analytics manager default to instances from
 * Koin's root scope, remembered once per composition.
 */
@Composable
private fun CarouselSearchTile(
    spec: ActionSecondarySpec,
    style: OfferCardUiStyle,
    featured: Boolean,
    category: CarouselCategory?,
    controller: LuxNavController = remember { GlobalContext.get().scopeRegistry
    .rootScope.get<LuxNavController>()
    },
    manager: AnalyticsManager = remember { GlobalContext.get().scopeRegistry.rootScope
        .get<AnalyticsManager>()
    }
){
    // requiredWidth keeps the tile at card width regardless of the incoming constraints.
    // fillMaxHeight pairs with the row's intrinsic height.
    Column(
        modifier = Modifier
            .requiredWidth(style.cardWidth)
            .fillMaxHeight()
            .background(color = Lux.colors.backgrounds.tag),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = Spacing.double),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(id = R.string.carousel_search_tile_title),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = LuxStyle.bodyMedium,
            )
            VerticalSpacer(height = Spacing.triple)
            // Button text depends on category: featured offers and ultra lux have their own
            // labels, every other or null category gets the generic one.
            val buttonTitle = when (category) {
                CarouselCategory.ExploreFeaturedOffers -> stringResource(id = R.string.carousel_featured_offers_button)
                CarouselCategory.UltraLux -> stringResource(id = R.string.carousel_ultra_lux_search_tile_button)
                else -> stringResource(id = R.string.carousel_search_tile_button)
            }
            // Navigates first, then sends analytics. For ExploreTour this sends two events,
            // EXPLORE_VIEW_ALL and TAP_EXPLORE_COMPONENT, both with "tours_carousel". For
            // ExploreFeaturedOffers it sends only TAP_EXPLORE_COMPONENT with
            // "top_hotel_offers_carousel". A null or unmapped category sends no event.
            val onSearchButtonClick: () -> Unit = {
                spec.route.perform(controller)
                val carouselComponent = if (category == CarouselCategory.ExploreTour) {
                    "tours_carousel"
                } else {
                    null
                }
                carouselComponent?.let {
                    manager.send(
                        AnalyticEvent.EXPLORE_VIEW_ALL,
                        mapOf(AnalyticsParam.EXPLORE_COMPONENT to carouselComponent)
                    )
                }
                category?.let {
                    val componentName = when (category) {
                        CarouselCategory.ExploreTour -> "tours_carousel"
                        CarouselCategory.ExploreFeaturedOffers -> "top_hotel_offers_carousel"
                        // Holiday types and personalised recommendations report the same component
                        // name.
                        CarouselCategory.HolidayTypes ,CarouselCategory.PersonalisedRecommendations -> "holiday_type_carousel"
                        CarouselCategory.UltraLux -> "ultra_lux_carousel"
                        else -> null
                    }
                    componentName?.let {
                        manager.send(
                            AnalyticEvent.TAP_EXPLORE_COMPONENT,
                            mapOf(AnalyticsParam.EXPLORE_COMPONENT to componentName)
                        )
                    }
                }
            }
            // Featured carousels use the dark theme, where the secondary button style is used
            // instead of the primary one.
            if (featured) {
                Button.Secondary(
                    size = Button.Size.Large,
                    text = buttonTitle,
                    onClick = onSearchButtonClick,
                )
            } else {
                Button.Primary(
                    size = Button.Size.Large,
                    text = buttonTitle,
                    onClick = onSearchButtonClick,
                )
            }
        }
    }
}

/**
 * Preview in light and dark modes using the first row of the first section of the sample layout
 * tree, cast to a carousel spec.
 */
@PreviewLightDark
@Composable
fun PreviewRenderOfferCarouselSpec() {
    PreviewTheme {
        val screen = JupiterUiLayoutSampleData.tree as ScreenSpec
        RenderCarouselSpec(
            screen.sections!!.first().rows.first() as CarouselSpec,
            PreviewCarouselImageUrlResolver,
            PreviewBottomSheetProvider,
        )
    }
}

/**
 * Opens the holiday types sign-in prompt in a full bottom sheet; registered as the auth flow of
 * the travel preference prompt.
 */
private fun holidayTypesSheetAction(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
): () -> Unit = {
    bottomSheetProvider(
        BottomSheetContentHolder(mode = BottomSheetMode.FULL) {
            SignInTravelPreferencesPromptPopupHolidayTypes()
        }
    )
}
