/*
 * Renders one offer card in a carousel as a Compose column built from a CardSpec, reading region
 * metadata and the user profile from injected repositories as state so the card recomposes when
 * they change. The outer column sends a list-item analytics event once the card has been visible
 * long enough. The inner fixed-width column handles taps: it records an offer trigger, then
 * performs the spec's primary route, then sends a slide event. The card is laid out top to bottom
 * as image with partnerships overlay, caption, title, type label, upsell tag, tags, description,
 * price and flight label, and each section is skipped when its data is missing.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.onVisibleForPeriod
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnerships
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.android.jupiter.layout.ui.analytics.sendExploreCardSlide
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.perform
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import org.koin.androidx.compose.get

/**
 * Carousel card for an offer: image, caption, title, labels, tags, description and price.
 */
@Composable
private fun NormalOfferCard(
    spec: CardSpec,
    carouselType: String?,
    itemPosition: Int?,
    imageUrlResolver: (String?, Transformation<*>?) -> String?,
    metadataRepository: MetadataRepository = get(),
    luxNavController: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get(),
    offerTriggerHolder: OfferTriggerHolder = get(),
    userProfileRepository: UserProfileRepository = get()
) {
    // While metadata is null, neither the price block nor the flight label is drawn, because both
    // need the current region's currency.
    val metadata: Metadata? by metadataRepository.metadata.collectAsState()
    val style = spec.parentCarousel?.style
    // Card width and image height come from the parent carousel's style, and a spec with no parent
    // carousel passes a null style.
    val uiStyle = DefaultOfferCardUiStyle(style)
    // This profile feeds both the Lux Plus membership check and the price block's logged-in flag,
    // so a null profile counts as logged out.
    val currentUserProfile by userProfileRepository.userProfile.collectWhenStarted()

    Column(
        // Reports the card as a list item once it has been visible long enough
        modifier = Modifier.onVisibleForPeriod {
            // Cards with no carousel type or no position send nothing, and a missing content id is
            // sent as an empty string.
            if (carouselType != null && itemPosition != null) {
                analyticsManager.sendListOrCollectionItem(
                    carouselType,
                    itemPosition,
                    spec.contentId?.id.orEmpty(),
                    spec.content.type.toAnalytics(),
                    spec.title,
                    spec.analyticsParameters?.holidayTypeValue,
                    spec.analyticsParameters?.destinationValue,
                    spec.analyticsParameters?.carouselIndex
                )
            }
        }
    ) {
        // requiredWidth makes the card keep its style width even when the parent's constraints
        // differ.
        Column(
            modifier = Modifier
                .requiredWidth(uiStyle.cardWidth)
                .clickable(onClick = debounce {
                    // Without a category, only featured-style carousels have a trigger
                    val trigger = when (spec.parentCarousel?.category) {
                        // For example, no category with FEATURED style gives
                        // ExploreFeaturedOffersCarousel, while no category with any other style
                        // gives no trigger.
                        null -> if (spec.parentCarousel?.style == CarouselStyle.FEATURED) OfferTrigger.ExploreFeaturedOffersCarousel else null
                        // Only these two categories map to a trigger, so any other category gives
                        // none, whatever the carousel style.
                        CarouselCategory.FeaturedHotels -> OfferTrigger.FeaturedHotelsCarousel
                        CarouselCategory.UltraLux -> OfferTrigger.UltraLuxCarousel
                        else -> null
                    }

                    if (trigger != null) {
                        // The trigger and content id are stored before the route is performed, so
                        // they are already set when navigation starts.
                        offerTriggerHolder.set(trigger, contentId = spec.contentId?.id)
                    }

                    // If the spec has no primary action or route, the tap navigates nowhere, but
                    // the trigger and the slide event are still handled.
                    spec.primaryAction()?.route?.perform(luxNavController)

                    if (spec.analyticsParameters != null) {
                        // The slide event is sent after the navigation call, and only for specs
                        // that carry analytics parameters.
                        analyticsManager.sendExploreCardSlide(spec)
                    }
                })
        ) {
            Box {
                // The image has no content description, and Crop fills the full width at the fixed
                // style height, cutting off whatever does not fit.
                Image(
                    painter = spec.image.createPainterForMedia(imageUrlResolver),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(uiStyle.imageHeight),
                    contentScale = ContentScale.Crop
                )
                // Partnerships are placed in the same Box after the image, so they are drawn on
                // top of it.
                spec.content.partnerships?.let { OfferPartnerships(it) }
            }

            Spacer(Modifier.height(Margins.smallest))

            spec.caption?.let {
                // The caption is right-aligned across the full card width.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    style = LuxStyle.subscriptLite,
                    textAlign = TextAlign.End,
                    text = it
                )
            }

            Spacer(Modifier.height(Spacing.half))

            CardTitle(
                spec.title,
                spec.parentCarousel?.category,
                spec.content.type,
                LuxStyle.bodyMedium
            )

            // Tours and unknown types get neither an offer type label nor the spacer after it.
            if (spec.content.type != HotelType.TOUR && spec.content.type != HotelType.UNKNOWN) {
                val offerTypeUIModel = rememberOfferTypeLabelUiModel(
                    spec.content.type,
                    spec.content.propertySubCategory,
                    spec.content.isPromoted == true
                )
                OfferTypeLabel(offerTypeUIModel)
                VerticalSpacer(Spacing.half)
            }

            LuxPlusUpsellTag(
                membershipContext = spec.content.membershipContext,
                contentId = spec.contentId?.id,
                type = spec.content.type,
                slug = spec.primaryAction()?.route?.slug,
                isLuxPlusMember = currentUserProfile.isLuxPlusMember,
                modifier = Modifier.padding(bottom = Spacing.normal)
            )

            // An empty tag list is treated the same as null, so no empty row or spacer is shown.
            val tags = spec.content.tags?.takeIf { it.isNotEmpty() }
            tags?.run {
                TagsRow(tagsRowUiModel = rememberOfferTagsRowUiModel(tags))
                VerticalSpacer(Spacing.normal)
            }

            // A blank description is skipped, and a longer one is cut to two lines with an
            // ellipsis.
            val description = spec.description?.takeIf { it.isNotBlank() }
            description?.run {
                Text(text = description, maxLines = 2, overflow = TextOverflow.Ellipsis, style = LuxStyle.body2)
                VerticalSpacer(Spacing.normal)
            }

            // This spacer is always added, so when a description is shown there are two normal
            // gaps before the price.
            VerticalSpacer(Spacing.normal)

            // The price block needs both a region and a price summary. It is always a single
            // price, not per person, marked as available, with no package, price label or discount
            // label.
            metadata?.currentRegion?.let { region ->
                spec.content.priceSummary?.let { price ->
                    PriceBlock(
                        data = PriceBlockMapper.Data(
                            contentId = spec.contentId?.id.orEmpty(),
                            hotelType = spec.content.type,
                            type = PriceBlockMapper.Data.Type.Single,
                            priceSummary = price,
                            packageWithPrice = null,
                            currency = region.currency,
                            availabilityContext = AvailabilityContext.AVAILABLE,
                            isLoggedIn = currentUserProfile != null,
                            isPerPerson = false,
                            membershipContext = spec.content.membershipContext,
                            priceLabel = null,
                            discountLabel = null
                        ).let { rememberPriceBlockUiModel(it) }
                    )
                }
            }

            val packages = spec.content.packageWithPrice
            // The flight label shows only for flight packages whose context reports availability,
            // and the null-safe type check lets packages be used as non-null after it.
            if (packages?.type == PackageWithPrice.Type.Flight && packages.context.isAvailable()) {
                val currency = metadata?.currentRegion?.currency
                currency?.run {
                    // The gap before the flight label is normal plus half spacing, wider than the
                    // gaps between the other sections.
                    VerticalSpacer(Spacing.normal + Spacing.half)
                    HotelAndFlightAvailable(uiModel = FlightLabelUiModel(
                            price = packages.price?.priceSingle?.price,
                            guestLabel = packages.guestLabel,
                            currency = currency
                        )
                    )
                    // The ATOL tooltip follows the flight label only when the package calls for
                    // it, and it is never shown without the flight label.
                    if (packages.shouldShowATOL()) {
                        ATOLTooltip(null)
                    }
                }
            }
        }
    }
}
