package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnerships
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.mappers.rememberMediumOfferRatingLabelUiModel
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel

import org.koin.core.context.GlobalContext

/**
 * Small carousel card: image with overlays, then details, with the price block pinned to the
 * bottom. Dependencies default to Koin root-scope lookups, wrapped in remember so each lookup runs
 * once per call site instead of on every recomposition.
 */
@Composable
private fun DefaultSmallCard(
    spec: CardSpec,
    imageUrlResolver: (String, Transformation<*>) -> String,
    metadataRepository: MetadataRepository = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
    analyticsManager: AnalyticsManager = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
    userProfileRepository: UserProfileRepository = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
    tripHelper: TripHelper = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    val metadata by metadataRepository.metadata.collectAsState()
    val user by userProfileRepository.userProfile.collectWhenStarted()
    val uiStyle = SmallOfferCardUiStyle()
    // fillMaxHeight with SpaceBetween pushes the price column to the bottom edge, so prices line
    // up across cards whose upper content differs in height. requiredWidth keeps the card width
    // even when the parent offers a different width.
    Column(
        modifier = Modifier
            .requiredWidth(uiStyle.cardWidth)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Children are drawn in order, so the save button and partnership badge sit on top of
            // the image.
            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                val painter = createPainterForMedia(spec.image, imageUrlResolver)
                Image(
                    modifier = Modifier
                        .width(uiStyle.cardWidth)
                        .height(uiStyle.imageHeight),
                    painter = painter,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                )

                SaveButton(spec, metadata, tripHelper)

                // A null partnerships value draws no badge.
                spec.content.partnerships?.let { offerPartnerships ->
                    OfferPartnerships(offerPartnerships)
                }
            }
            Spacer(modifier = Modifier.height(Spacing.normal))
            spec.caption?.let { caption ->
                Text(
                    text = caption,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End,
                    style = LuxStyle.subscriptLite,
                )
            }
            Spacer(modifier = Modifier.height(Spacing.normal))
            LuxPlusUpsellTag(
                membershipContext = spec.content.membershipContext,
                contentId = spec.contentId?.id,
                itemCategory = spec.content.type,
                primaryCTASlug = spec.primaryAction()?.route?.slug,
                luxPlusMember = isLuxPlusMember(user),
                modifier = Modifier.padding(bottom = Spacing.half)
            )
            // A null or empty tag list draws no row. A tapped tag sends the campaign tag event
            // with location "carousel_tile".
            spec.content.tags?.let { tags ->
                if (tags.isNotEmpty()) {
                    TagsRow(
                        rememberOfferTagsRowUiModel(
                            tags = tags,
                            onTagClicked = { clickedTag ->
                                analyticsManager.send(
                                    AnalyticEvent.TAP_CAMPAIGN_TAG,
                                    mapOf(
                                        AnalyticsParam.CAMPAIGN_ID to clickedTag.text,
                                        AnalyticsParam.ITEM_ID to spec.contentId?.id,
                                        AnalyticsParam.ITEM_CATEGORY to spec.content.type.toAnalytics(),
                                        AnalyticsParam.TAG_LOCATION to "carousel_tile",
                                    ),
                                )
                            },
                        ),
                    )
                }
            }
            Spacer(modifier = Modifier.height(Spacing.half))
            CardTitle(
                title = spec.title,
                category = spec.parentCarousel?.category,
                hotelType = spec.content.type,
                style = uiStyle.titleTextStyle().copy(
                    color = Lux.colors.mainContent,
                ),
            )
            // Only HotelType.TOUR skips the type label; TOUR_V2 still shows it.
            if (spec.content.type != HotelType.TOUR) {
                OfferTypeLabel(
                    rememberOfferTypeLabelUiModel(
                        spec.content.type,
                        spec.content.propertySubCategory,
                        spec.content.isPromoted == true,
                    )
                )
            }

            // With no ratingSummary, no rating label is drawn.
            val rating = spec.content.ratingSummary?.let {
                rememberMediumOfferRatingLabelUiModel(it, false, null)
            }
            rating?.let { OfferRatingLabel(it, Mod.slab) }

            spec.description?.let { desc ->
                if (desc.isNotEmpty()) {
                    // Descriptions in the ExploreCruises carousel, or for any tour or cruise type,
                    // are never truncated. All other content is capped at 2 lines with an
                    // ellipsis.
                    val maxLine = if (spec.parentCarousel?.category == CarouselCategory.ExploreCruises) {
                        Int.MAX_VALUE
                    } else {
                        when (spec.content.type) {
                            HotelType.TOUR_V2,
                            HotelType.TOUR,
                            HotelType.CRUISE_V2,
                            HotelType.CRUISE -> Int.MAX_VALUE

                            else -> 2
                        }
                    }
                    VerticalSpacer(Spacing.normal)
                    Text(
                        modifier = Modifier,
                        text = desc,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLine,
                        style = LuxStyle.body2,
                    )
                    VerticalSpacer(Spacing.normal)
                }
            }
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Prices need both a price summary and the current region for its currency. While
            // metadata is null, no price block or flight label is drawn.
            spec.content.priceSummary?.let { priceSummary ->
                metadata?.currentRegion?.let { region ->
                    PriceBlock(
                        rememberPriceBlockUiModel(
                            PriceBlockMapper.Data(
                                contentId = spec.contentId?.id ?: "",
                                contentType = spec.content.type,
                                type = PriceBlockMapper.Data.Type.Single,
                                priceSummary = priceSummary,
                                packageWithPrice = spec.content.packageWithPrice,
                                currency = region.currency,
                                availabilityContext = AvailabilityContext.AVAILABLE,
                                isLuxPlusMember = isLuxPlusMember(user),
                                isPricePerNight = false,
                                membershipContext = spec.content.membershipContext,
                            ),
                        ),
                    )

                    // The flight extras apply only to flight packages. The availability label
                    // depends on the package context, while the ATOL tooltip is decided by
                    // shouldShowATOL alone, so it can show even when the flight label does not.
                    spec.content.packageWithPrice?.let { packageWithPrice ->
                        if (packageWithPrice.type == PackageWithPrice.Type.Flight) {
                            if (packageWithPrice.context.isAvailable()) {
                                VerticalSpacer(Spacing.half)
                                HotelAndFlightAvailable(
                                    FlightLabelUiModel(
                                        flightPriceValue = packageWithPrice.price?.priceSingle?.price,
                                        guestInfo = packageWithPrice.guestLabel,
                                        currency = region.currency,
                                    ),
                                )
                            }

                            if (packageWithPrice.shouldShowATOL()) {
                                ATOLTooltip()
                            }
                        }
                    }
                }
            }
        }
    }
}
