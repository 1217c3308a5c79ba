/*
 * Draws a horizontally swipeable carousel of hero cards, each with an image, a category and
 * caption line, a title, an offer label, a subtitle, a price and an action. RenderHeroCarousel
 * drives a HorizontalPager over spec.cards and hands each card to RenderElement. RenderHeroCard
 * reads region metadata and the user profile from injected repositories to build its price block.
 * Taps on the card or its primary button pass through sendOfferAnalytics, which does nothing
 * unless the card is offer content, and both taps navigate along the primary action's route.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.sendSelectContent
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnerships
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.HeroButtonPrimary
import com.bravaren.android.jupiter.layout.domain.HeroCardSpec
import com.bravaren.android.jupiter.layout.domain.HeroCarouselSpec
import com.bravaren.android.jupiter.layout.ui.RenderElement
import com.bravaren.android.jupiter.layout.ui.analytics.sendExploreHeroSlide
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.price.isFlightAvailable
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.HorizontalPagerIndicator
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.perform

import org.koin.androidx.compose.get

/**
 * The image takes 256 dp of the 540 dp carousel height, and the text, price row and pager
 * indicator share the rest.
 */
private val HERO_CARD_IMAGE_HEIGHT = 256.dp
/**
 * This height is applied to the outer carousel column, so every page gets the same height whatever
 * its content and the indicator sits below.
 */
private val HERO_CARD_HEIGHT = 540.dp

/**
 * The opt-in is required because HorizontalPager and rememberPagerState belong to the experimental
 * foundation pager API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RenderHeroCarousel(
    spec: HeroCarouselSpec,
    imageUrlResolver: (publicId: String, transformation: Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    // The pager calls the page count lambda whenever it needs it, so it reads spec.cards.size each
    // time; an empty card list gives a pager with no pages.
    val heroCarouselState = rememberPagerState(pageCount = { spec.cards.size })

    // SpaceBetween combined with the pager's weight(1f) lets the pager take all the height the
    // indicator leaves over, which keeps the indicator at the bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = Spacing.double)
            .height(HERO_CARD_HEIGHT)
            .background(Lux.colors.material.background),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // Page indexes run from 0 to cards.size - 1, so spec.cards[page] stays within bounds.
        HorizontalPager(
            state = heroCarouselState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            pageSpacing = Margins.big,
            verticalAlignment = Alignment.Top,
        ) { page ->
            RenderElement(spec.cards[page], imageUrlResolver, bottomSheetProvider)
        }

        // The indicator shares the pager's state so it follows swipes, and its separate pageCount
        // has to stay equal to the pager's count.
        HorizontalPagerIndicator(
            pagerState = heroCarouselState,
            pageCount = spec.cards.size,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun RenderHeroCard(
    spec: HeroCardSpec,
    imageUrlResolver: (publicId: String, transformation: Transformation<*>?) -> String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    metadataRepository: MetadataRepository = get(),
    luxNavController: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get(),
    offerTriggerHolder: OfferTriggerHolder = get(),
    userProfileRepository: UserProfileRepository = get(),
) {
    // If metadata is null or has no current region, the whole price and action row below is left
    // out, together with the flight label.
    val metadata by metadataRepository.metadata.collectAsState()
    // The profile is used only to work out isLuxPlusMember for the price block.
    val currentUser by userProfileRepository.userProfile.collectWhenStarted()

    // The card is clickable only when the first action is a HeroButtonPrimary; a null or empty
    // action list, or a first action of any other type, leaves the card disabled.
    val primaryAction = spec.actions?.firstOrNull() as? HeroButtonPrimary
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = primaryAction != null,
                onClick = debounce {
                    // A card tap sends three things in this order: the hero slide analytics when
                    // parameters are present, then the offer analytics, then navigation.
                    spec.analyticsParameters?.let {
                        analyticsManager.sendExploreHeroSlide(params = it)
                    }
                    sendOfferAnalytics(spec, offerTriggerHolder, analyticsManager)
                    // Navigation comes after both analytics calls, and it is skipped when the
                    // primary action has no route.
                    primaryAction?.route?.perform(luxNavController)
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // Crop scales the image to fill the fixed 256 dp box and trims the edges that
            // overflow.
            Image(
                painter = createPainterForMedia(spec.image, imageUrlResolver),
                contentDescription = null,
                modifier = Modifier
                    .height(HERO_CARD_IMAGE_HEIGHT)
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
            // Partnerships are drawn after the image in the same Box, so they overlay its
            // top-start corner.
            spec.partnerships?.let {
                OfferPartnerships(it)
            }
        }

        // fillMaxHeight together with SpaceBetween keeps the text block at the top and pushes the
        // price row and trailing spacer toward the bottom of the card's remaining height.
        Column(
            modifier = Mod.block.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
                            // Only the category is drawn in medium weight; the caption that
                            // follows uses the base caption style.
                            append(spec.category.toString())
                        }
                        spec.caption?.let {
                            // When a caption is present, the text reads category, the room
                            // delimiter string, then the caption, with single spaces around the
                            // delimiter; without a caption only the category is shown.
                            append(" ${stringResource(R.string.room_delimiter)} ")
                            append(spec.caption.toString())
                        }
                    },
                    style = LuxStyle.captionLite
                )

                spec.title?.let { title ->
                    val titleStyle = if (spec.contentType == HeroCardSpec.HeroContentType.Offer) {
                        LuxStyle.pageHeading
                    } else {
                        LuxStyle.bigHeading
                    }

                    MarkdownText(
                        title,
                        style = titleStyle,
                        maxLines = 2
                    )
                }

                VerticalSpacer(Spacing.half)

                spec.offerType?.let {
                    OfferTypeLabel(
                        model = rememberOfferTypeLabelUiModel(
                            it,
                            spec.propertySubCategory,
                            false
                        )
                    )
                }

                VerticalSpacer(Spacing.normal)

                spec.subtitle?.let {
                    Text(
                        text = it,
                        style = LuxStyle.body2,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }

                // Offer cards get normal spacing before the price row and other content gets
                // triple spacing.
                if (spec.contentType == HeroCardSpec.HeroContentType.Offer) {
                    VerticalSpacer(Spacing.normal)
                } else {
                    VerticalSpacer(Spacing.triple)
                }
            }


            // The currency for both the price block and the flight label comes from the current
            // region, so that region is required for this entire section.
            metadata?.currentRegion?.let { currentRegion ->
                FullWidthRow {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        spec.priceSummary?.let {
                            // The price block is always built as a Single price in the AVAILABLE
                            // context, with no package and isFromOfferPage false, and it is
                            // skipped when priceSummary is null.
                            PriceBlock(
                                rememberPriceBlockUiModel(PriceBlockMapper.Data(
                                    offerId = spec.contentId.id,
                                    offerType = spec.offerType,
                                    type = PriceBlockMapper.Data.Type.Single,
                                    price = it,
                                    currency = currentRegion.currency,
                                    availabilityContext = AvailabilityContext.AVAILABLE,
                                    isLuxPlusMember = currentUser.isLuxPlusMember(),
                                    membershipContext = spec.membershipContext,
                                    packageWithPrice = null,
                                    isFromOfferPage = false,
                                ))
                            )
                        }
                    }

                    // The first action sits next to the price; a primary button also reports offer analytics
                    spec.actions?.firstOrNull()?.let {
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                        ) {
                            // Here the route runs first and the offer analytics follow, which is
                            // the reverse of the card tap order; a button tap also never sends the
                            // hero slide event.
                            if (it is HeroButtonPrimary) {
                                RenderHeroButtonPrimary(
                                    spec = it,
                                    onClickAlso = {
                                        sendOfferAnalytics(
                                            spec,
                                            offerTriggerHolder,
                                            analyticsManager
                                        )
                                    }
                                )
                            } else {
                                // An action that is not a primary button is rendered generically,
                                // using the same image resolver and bottom sheet provider as the
                                // card.
                                RenderElement(
                                    it,
                                    imageUrlResolver,
                                    bottomSheetProvider
                                )
                            }
                        }
                    }
                }
                VerticalSpacer(Spacing.normal)
                // The flight label appears only when the package reports an available flight, and
                // the ATOL tooltip only within that case.
                spec.packageWithPrice?.let { nonNullPackage ->
                    if (nonNullPackage.isFlightAvailable()) {
                        HotelAndFlightAvailable(
                            FlightLabelUiModel(
                                price = nonNullPackage.price?.priceSingle?.price,
                                guests = nonNullPackage.guestLabel,
                                currency = currentRegion.currency
                            )
                        )
                        if (nonNullPackage.shouldShowATOL()) {
                            ATOLTooltip(null)
                        }
                    }
                }
            }

            // This trailing spacer is the last child of the SpaceBetween column, so it stays at
            // the bottom edge below the price row.
            VerticalSpacer(Spacing.normal)
        }
    }
}

// Only offer cards set the offer trigger and report the content selection
private fun sendOfferAnalytics(
    spec: HeroCardSpec,
    offerTriggerHolder: OfferTriggerHolder,
    analyticsManager: AnalyticsManager
) {
    // Content that is not an offer sends nothing and sets no trigger.
    if (spec.contentType == HeroCardSpec.HeroContentType.Offer) {
        // The trigger is set before the select-content event, keyed by the card's content id.
        offerTriggerHolder.set(
            OfferTrigger.TopOfferHeroSlide,
            spec.contentId.id
        )

        // If analyticsParameters is null, the trigger is still set but no select-content event is
        // sent; a missing content list, offer type or title is sent as an empty value.
        spec.analyticsParameters?.let { analytics ->
            analyticsManager.sendSelectContent(
                analytics.contentList.orEmpty(),
                analytics.cardIndex,
                spec.contentId.id,
                spec.offerType?.toAnalytics().orEmpty(),
                spec.title.orEmpty(),
                null,
                null
            )
        }
    }
}

@Composable
fun RenderHeroButtonPrimary(
    spec: HeroButtonPrimary,
    luxNavController: LuxNavController = get(),
    onClickAlso: () -> Unit = {}
) {
    // The route runs before onClickAlso, and onClickAlso defaults to a no-op, so a button used
    // outside a hero card only navigates.
    com.bravaren.core.ui.components.Button.Primary(
        size = com.bravaren.core.ui.components.Button.Size.Large,
        text = spec.title,
        onClick = {
            spec.route.perform(luxNavController)
            onClickAlso()
        }
    )
}
