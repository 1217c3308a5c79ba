package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnerships
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.offer.OfferSubtypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import org.koin.androidx.compose.get

/**
 * Small tour card: image with save button and partnerships, caption, Lux Plus upsell tag,
 * tags, title, subtype label and description, followed by the price block.
 */
@Composable
private fun TourV2SmallCard(
    spec: CardSpec,
    imgUrl: (url: String, transformation: Transformation<*>) -> String?,
    metadataRepository: MetadataRepository = get(),
    userProfileRepository: UserProfileRepository = get(),
    helper: TripHelper = get(),
) {
    // Metadata may be null until the repository emits. The price section checks for that.
    val metadata by metadataRepository.getMetadata().collectAsState()
    val style = SmallOfferCardUiStyle()
    val userProfile by userProfileRepository.getUserProfile().collectWhenStarted()

    // The outer column fills the available height and uses SpaceBetween, so the price block sits
    // at the bottom of the card however long the upper content is. The card width is required, so
    // it ignores narrower parent constraints.
    Column(
        modifier = Modifier
            .requiredWidth(style.cardWidth)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            Box {
                Image(
                    painter = spec.image.createPainterForMedia(imgUrl),
                    modifier = Modifier
                        .width(style.cardWidth)
                        .height(style.imageHeight),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )

                // Box draws children in order, so the save button and partnerships overlay the
                // image. The Box scope is passed so the button can align itself inside it.
                SaveButton(this@Box, spec, metadata, helper)

                spec.content.partnerships?.let {
                    OfferPartnerships(it)
                }
            }
            VerticalSpacer(Spacing.normal)

            spec.caption?.let {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = it,
                    style = LuxStyle.subscriptLite,
                    textAlign = TextAlign.End,
                )
            }

            VerticalSpacer(Spacing.normal)

            // A card without a primary action passes a null slug, and a card without a content id
            // passes a null id.
            LuxPlusUpsellTag(
                spec.content.membershipContext,
                spec.contentId?.id,
                spec.content.type,
                spec.primaryAction()?.route?.slug,
                userProfile.isLuxPlusMember(),
                Modifier.padding(bottom = Spacing.normal)
            )

            // A null or empty tag list skips both the row and its spacer, so no gap is left.
            spec.content.tags?.takeIf { it.isNotEmpty() }?.let {
                TagsRow(it.rememberOfferTagsRowUiModel())
                VerticalSpacer(Spacing.half)
            }

            CardTitle(
                title = spec.title,
                category = spec.parentCarousel?.category,
                type = spec.content.type,
                style = style
                    .titleTextStyle()
                    .copy(color = Lux.colors.mainContent),
            )
            VerticalSpacer(Spacing.quarter)

            OfferSubtypeLabel(subType = spec.content.subType, propertySubType = spec.content.propertySubCategory)
            VerticalSpacer(Spacing.half)

            // An empty description is treated like a missing one, so it leaves no blank Markdown
            // block or trailing spacer.
            spec.description?.takeIf { it.isNotEmpty() }
                ?.let {
                    // The first newline becomes a Markdown hard line break
                    MarkdownText(
                        text = it.replaceFirst("\n", "  \n"),
                        modifier = Modifier.fillMaxWidth(),
                        style = LuxStyle.body2
                    )
                    VerticalSpacer(Spacing.normal)
                }
        }

        Column {
            spec.content.priceSummary?.let {
                // The price block appears only once there is a price summary and metadata with a
                // current region. Until metadata arrives, nothing renders here. Availability is
                // always passed as AVAILABLE, whatever the package's own context says.
                metadata?.currentRegion?.let { currentRegion ->
                    val data = PriceBlockMapper.Data(
                        spec.contentId?.id.orEmpty(),
                        spec.content.type,
                        PriceBlockMapper.Data.Type.Single,
                        it,
                        spec.content.packageWithPrice,
                        currentRegion.currency,
                        AvailabilityContext.AVAILABLE,
                        userProfile.isLuxPlusMember(),
                        false,
                        false,
                        membershipContext = spec.content.membershipContext
                    )
                    // The mapped UI model is remembered across recompositions rather than rebuilt
                    // on every frame.
                    val vm = data.rememberPriceBlockUiModel()

                    VerticalSpacer(Spacing.half)

                    PriceBlock(vm)

                    spec.content.packageWithPrice?.let { packageWithPrice ->
                        if (packageWithPrice.type == PackageWithPrice.Type.Flight && packageWithPrice.context.isAvailable) {
                            VerticalSpacer(Spacing.half)
                            HotelAndFlightAvailable(
                                FlightLabelUiModel(
                                    price = packageWithPrice.price?.priceSingle?.price,
                                    guestLabel = packageWithPrice.guestLabel,
                                    currency = currentRegion.currency
                                )
                            )
                            // The ATOL tooltip is an extra check on top of the flight label and
                            // never appears without it.
                            if (packageWithPrice.shouldShowATOL()) {
                                ATOLTooltip(null)
                            }
                        }
                    }
                }
            }
        }
    }
}
