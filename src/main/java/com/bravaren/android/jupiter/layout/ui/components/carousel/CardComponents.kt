package com.bravaren.android.jupiter.layout.ui.components.carousel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.onVisibleForPeriod
import com.bravaren.android.jupiter.analytics.sendListOrCollectionItem
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnerships
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.CardSpec
import com.bravaren.android.jupiter.layout.domain.CardType
import com.bravaren.android.jupiter.layout.domain.CarouselCardSpec
import com.bravaren.android.jupiter.layout.domain.CarouselCategory
import com.bravaren.android.jupiter.layout.domain.CarouselStyle
import com.bravaren.android.jupiter.layout.domain.HiddenCardSpec
import com.bravaren.android.jupiter.layout.domain.OfferContentIdSpec
import com.bravaren.android.jupiter.layout.ui.analytics.sendExploreCardSlide
import com.bravaren.android.jupiter.layout.ui.primaryAction
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.mappers.rememberMediumOfferRatingLabelUiModel
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.CoreText
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.createPainterForMedia
import com.bravaren.core.ui.debounce
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.offer.OfferSubtypeLabel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.perform
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import com.cloudinary.Transformation
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getKoin
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier

// Upsell types for which tooltips are ignored.
private val IGNORE_TOOLTIP_TYPES =
    setOf(Upsell.Type.LuxPlusMemberOnly, Upsell.Type.LuxPlusInclusions)

// Draws a hidden carousel card (blurred image with a lock, upsell tag, tags, title,
// description and action button). Nothing is drawn for LuxPlus members.
@Composable
fun RenderHiddenCardSpec(
    cardSpec: HiddenCardSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    carouselType: String? = null,
    itemPosition: Int? = null,
    userProfileRepository: UserProfileRepository = get(),
    koin: Koin = getKoin(),
) {
    with(cardSpec) {
        val carouselCategory = parentCarousel?.category
        // Remembered without keys, so the scope is resolved once for this composition slot and
        // kept even if the category later changes. Cards with no parent carousel category all fall
        // back to the same scope id.
        val scope = remember {
            koin.getOrCreateScope<CarouselCategory>(carouselCategory?.name.orEmpty())
        }
        // The view model comes from the category scope, so cards with the same category share one
        // instance; the category itself may be null.
        val viewModel =
            scope.get<OfferCarouselViewModel>(parameters = { parametersOf(carouselCategory) })

        // Membership decides whether anything is drawn, so the card recomposes when the profile
        // emits.
        val user by userProfileRepository.userProfile.collectWhenStarted()
        // Null tags become an empty list.
        val rowUiModel = rememberOfferTagsRowUiModel(tags.orEmpty())

        // LuxPlus members get no card at all, not an empty placeholder.
        if (user.isLuxPlusMember().not()) {
            val style = SmallOfferCardUiStyle()
            // requiredWidth keeps every card at the style width whatever the parent allows, and a
            // tap anywhere on the card goes to the same handler as the button.
            Column(
                modifier = Modifier
                    .clickable { viewModel.onClick(cardSpec, carouselType, itemPosition) }
                    .requiredWidth(style.cardWidth).fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Centring puts the lock icon over the middle of the blurred image.
                Box(contentAlignment = Alignment.Center) {
                    Image(
                        painter = createPainterForMedia(image, imageUrlResolver),
                        modifier = Modifier.blur(Spacing.double)
                            .width(style.cardWidth)
                            .height(style.imageHeight),
                        contentScale = ContentScale.Crop,
                        contentDescription = null,
                    )

                    Image(
                        painter = painterResource(id = R.drawable.ic_lock),
                        contentDescription = null
                    )
                }

                Spacer(modifier = Mod.stick)
                // The member flag passed here is always false, since this branch only runs for
                // non-members.
                LuxPlusUpsellTag(
                    content.membershipContext,
                    contentId?.id,
                    null,
                    primaryAction()?.route?.slug,
                    user.isLuxPlusMember(),
                    Modifier.padding(bottom = Spacing.half)
                )

                TagsRow(
                    model = rowUiModel
                )

                // The optional prefix gets the extraContent colour, and the title follows it in
                // the text's own colour.
                val titleString = buildAnnotatedString {
                    val titlePrefix = content.titlePrefix
                    if (titlePrefix != null) {
                        pushStyle(
                            SpanStyle(
                                color = Lux.colors.extraContent
                            )
                        )
                        append(titlePrefix)
                        // Popping ends the prefix span so the colour does not carry into the
                        // title.
                        pop()
                    }
                    append(title)
                }

                Text(
                    modifier = Mod.stick,
                    text = titleString,
                    style = LuxStyle.bodyMedium
                )

                // The description line is left out entirely when absent.
                if (description != null) {
                    Text(
                        text = description,
                        modifier = Mod.slab,
                        style = LuxStyle.subscript,
                    )
                }

                // The button is drawn only when an action title exists, and it runs the same click
                // handler as the card.
                val actionTitle = content.actionTitle
                if (actionTitle != null) {
                    OutlinedButton(
                        modifier = Mod.stick.fillMaxWidth(),
                        border = BorderStroke(
                            ButtonDefaults.OutlinedBorderSize,
                            Lux.colors.loyalty
                        ),
                        shape = RoundedCornerShape(2.dp),
                        onClick = {
                            viewModel.onClick(cardSpec, carouselType, itemPosition)
                        },
                        content = {
                            Text(
                                modifier = Modifier.padding(vertical = Spacing.half),
                                text = actionTitle,
                                style = LuxStyle.body2,
                                color = Lux.colors.loyalty
                            )
                        }
                    )
                }
            }
        }
    }
}

// Renders a card by its style, choosing between the small and the normal offer card.
@Composable
fun RenderCardSpec(
    cardSpec: CardSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    carouselType: String? = null,
    itemPosition: Int? = null
) {
    // Only SMALL gets the small card; every other style, including any added later, falls back to
    // the normal card.
    when (cardSpec.style) {
        CarouselCardSpec.Style.SMALL -> SmallOfferCard(
            cardSpec, carouselType, itemPosition, imageUrlResolver
        )
        else -> NormalOfferCard(cardSpec, carouselType, itemPosition, imageUrlResolver)
    }
}

/**
 * Renders a fixed-width, full-height offer card that reports its visibility and forwards clicks to
 * the view model of its carousel's category.
 */
@Composable
private fun SmallOfferCard(
  spec: CardSpec,
  carouselId: String?,
  position: Int?,
  fullOfferTransformationProvider: (String, Transformation<*>?) -> String,
  analyticsManager: AnalyticsManager = get(),
  koin: Koin = getKoin(),
) {
  // One Koin scope per carousel category, reused if it already exists
  val parentCarousel = spec.parentCarousel
  val category = parentCarousel?.category
  // Remembered with no keys, so a card keeps its first scope even if its category changes later;
  // cards without a category all share one scope name.
  val scope = remember {
    val scopeName = category?.name.orEmpty()
    koin.getScopeOrNull(scopeName)
      ?: koin.createScope(scopeName, TypeQualifier(CarouselCategory::class))
  }
  val offerCarouselViewModel: OfferCarouselViewModel = scope.get {
    parametersOf(category)
  }
  val uiStyle = SmallOfferCardUiStyle()
  // Clicking requires spec to be a CarouselCardSpec; the cast is only checked when the click
  // happens.
  val onClick = { offerCarouselViewModel.onClick(spec as CarouselCardSpec, carouselId, position) }
  Column(
    modifier = Modifier
      .onVisibleForPeriod {
        // Visibility is reported only when both the carousel id and position are known; otherwise
        // nothing is sent.
        if (carouselId != null && position != null) {
          analyticsManager.sendListOrCollectionItem(
            carouselType = carouselId,
            itemPosition = position,
            contentId = spec.contentId?.id.orEmpty(),
            type = spec.content.type.toAnalytics(),
            title = spec.title,
            holidayTypeValue = spec.analyticsParameters?.holidayTypeValue,
            destinationValue = spec.analyticsParameters?.destinationValue,
            carouselIndex = spec.analyticsParameters?.carouselIndex
          )
        }
      }
      .clickable(onClick = onClick)
      .requiredWidth(uiStyle.cardWidth)
      .fillMaxHeight(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // TOUR_V2 offers get their own layout; every other hotel type uses the default card.
    when (spec.content.type) {
      HotelType.TOUR_V2 -> TourV2SmallCard(
        spec,
        fullOfferTransformationProvider
      )

      else -> DefaultSmallCard(
        spec,
        fullOfferTransformationProvider
      )
    }
  }
}

/**
 * Small carousel card: image with overlays, then details, with the price block pinned to the
 * bottom. Dependencies default to Koin root-scope lookups, wrapped in remember so each lookup runs
 * once per call site instead of on every recomposition.
 */
@Composable
private fun DefaultSmallCard(
    spec: CardSpec,
    imageUrlResolver: (String, Transformation<*>?) -> String,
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
                offerId = spec.contentId?.id,
                offerType = spec.content.type,
                slug = spec.primaryAction()?.route?.slug,
                isLuxPlusMember = user.isLuxPlusMember(),
                modifier = Modifier.padding(bottom = Spacing.half)
            )
            // A null or empty tag list draws no row. A tapped tag sends the campaign tag event
            // with location "carousel_tile".
            spec.content.tags?.let { tags ->
                if (tags.isNotEmpty()) {
                    TagsRow(
                        rememberOfferTagsRowUiModel(
                            data = tags,
                            function = { clickedTag ->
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
                carouselCategory = spec.parentCarousel?.category,
                cardCategory = spec.content.type,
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
                                offerId = spec.contentId?.id ?: "",
                                offerType = spec.content.type,
                                type = PriceBlockMapper.Data.Type.Single,
                                price = priceSummary,
                                packageWithPrice = spec.content.packageWithPrice,
                                currency = region.currency,
                                availabilityContext = AvailabilityContext.AVAILABLE,
                                isLuxPlusMember = user.isLuxPlusMember(),
                                isFromOfferPage = false,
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
                                        price = packageWithPrice.price?.priceSingle?.price,
                                        guests = packageWithPrice.guestLabel,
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

/**
 * Card heights are derived from these widths by CardDimensions.
 */
private enum class CarouselCardType(val width: Dp) {
    BIG(320.dp),
    MEDIUM(224.dp),
    SMALL(146.dp),
    XS(107.dp)
}

@Composable
private fun BoxScope.SaveButton(
    cardSpec: CardSpec,
    metadata: Metadata?,
    tripHelper: TripHelper
) {
    // Without a content id the saved state is still collected, using an empty id, but the click
    // handler below never saves in that case.
    val isSaved by tripHelper.isSaved(cardSpec.contentId?.id ?: "").collectWhenStarted()

    // The clickable comes before the first padding, so the outer padding is part of the tap area
    // but lies outside the rounded background.
    Row(
        modifier = Modifier
            .align(Alignment.TopEnd)
            .clickable {
                val currentRegion = metadata?.currentRegion
                val offerId = cardSpec.contentId?.id
                // Saving needs both a region and an offer id
                if (currentRegion != null && offerId != null) {
                    tripHelper.toggleSave(
                        currentRegion.code,
                        cardSpec.caption,
                        TripUpdateItem.fromParams(offerId, cardSpec.content.type)
                    )
                }
            }
            .padding(Spacing.normal)
            .background(Lux.colors.backgrounds.light, RoundedCornerShape(Spacing.double))
            .padding(horizontal = Spacing.normal, vertical = Spacing.half),
        horizontalArrangement = Arrangement.spacedBy(Spacing.half),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(if (isSaved) R.drawable.ic_solid_heart else R.drawable.ic_heart),
            contentDescription = null,
            modifier = Modifier.size(14.dp)
        )
        Text(
            text = stringResource(if (isSaved) R.string.saved else R.string.save),
            color = Lux.colors.content.dark,
            style = LuxStyle.caption
        )
    }
}

private object CardDimensions {
    private const val GoldenRatio = 0.618f

    fun getCardHeight(type: CarouselCardType): Dp {
        // Dividing by 0.618 makes every card taller than it is wide. For example, BIG gives 320 /
        // 0.618 ≈ 517.8dp, and XS gives 107 / 0.618 ≈ 173.1dp.
        return type.width / GoldenRatio
    }
}

/**
 * Small tour card: image with save button and partnerships, caption, Lux Plus upsell tag,
 * tags, title, subtype label and description, followed by the price block.
 */
@Composable
private fun TourV2SmallCard(
    spec: CardSpec,
    imgUrl: (url: String, transformation: Transformation<*>?) -> String,
    metadataRepository: MetadataRepository = get(),
    userProfileRepository: UserProfileRepository = get(),
    helper: TripHelper = get(),
) {
    // Metadata may be null until the repository emits. The price section checks for that.
    val metadata by metadataRepository.metadata.collectAsState()
    val style = SmallOfferCardUiStyle()
    val userProfile by userProfileRepository.userProfile.collectWhenStarted()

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
                    painter = createPainterForMedia(spec.image, imgUrl),
                    modifier = Modifier
                        .width(style.cardWidth)
                        .height(style.imageHeight),
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )

                // Box draws children in order, so the save button and partnerships overlay the
                // image. The Box scope is passed so the button can align itself inside it.
                SaveButton(spec, metadata, helper)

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
                TagsRow(rememberOfferTagsRowUiModel(it))
                VerticalSpacer(Spacing.half)
            }

            CardTitle(
                title = spec.title,
                carouselCategory = spec.parentCarousel?.category,
                cardCategory = spec.content.type,
                style = style
                    .titleTextStyle()
                    .copy(color = Lux.colors.mainContent),
            )
            VerticalSpacer(Spacing.quarter)

            OfferSubtypeLabel(subtype = spec.content.subType, category = spec.content.propertySubCategory)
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
                    val vm = rememberPriceBlockUiModel(data)

                    VerticalSpacer(Spacing.half)

                    PriceBlock(vm)

                    spec.content.packageWithPrice?.let { packageWithPrice ->
                        if (packageWithPrice.type == PackageWithPrice.Type.Flight && packageWithPrice.context.isAvailable()) {
                            VerticalSpacer(Spacing.half)
                            HotelAndFlightAvailable(
                                FlightLabelUiModel(
                                    price = packageWithPrice.price?.priceSingle?.price,
                                    guests = packageWithPrice.guestLabel,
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

@Composable
private fun CardTitle(
    title: String,
    carouselCategory: CarouselCategory?,
    cardCategory: HotelType,
    style: TextStyle
) {
    CoreText(
        text = title,
        overflow = TextOverflow.Ellipsis,
        // Tours show up to four lines
        maxLines = if (carouselCategory == CarouselCategory.Tour || cardCategory == HotelType.TOUR) 4 else 2,
        style = style
    )
}

@Composable
private fun LuxPlusUpsellTag(
    membershipContext: MembershipContext?,
    offerId: String?,
    offerType: HotelType?,
    slug: String?,
    isLuxPlusMember: Boolean,
    modifier: Modifier = Modifier
) {
    // Only the first upsell is shown. A null membership context, or one with no upsell, renders
    // nothing.
    membershipContext?.firstUpsell?.let { upsell ->
        LuxPlusUpsellTag(
            model = upsell.toTagUiModel(
                offerId,
                offerType,
                // members get no tooltip for member-only and inclusions tags
                showTooltip = !isLuxPlusMember || upsell.type !in IGNORE_TOOLTIP_TYPES,
                offerSlug = slug,
            ),
            modifier = modifier,
        )
    }
}

@Preview
@Composable
private fun PreviewRenderOfferCardSpec() {
    val cardSpec = CardSpec(
        null,
        null,
        "category",
        OfferContentIdSpec("0060I00000R7flkQAB"),
        "Sweet deal description",
        ImageSpec("65uh9syp3ld53bxh72x", ""),
        title = "Hyatt Regency Sydney",
        slug = CardType.OFFER,
        caption = "Toronto, Ontario",
        content = CardSpec.CardContent(
            subType = HotelType.Subtype.LUX_EXCLUSIVE
        )
    )
    RenderCardSpec(
        cardSpec,
        { imageId, _ -> imageId },
        "",
        1
    )
}

@Preview
@Composable
private fun PreviewRenderOfferCardSpecMinimalData() {
    // Category, content id and caption are null, so this preview shows the card rendering without
    // them.
    val cardSpec = CardSpec(
        null,
        null,
        null,
        null,
        "Amazing deal description",
        ImageSpec("65uh9syp3ld53bxh72x", ""),
        title = "Hyatt Regency Sydney",
        slug = CardType.OFFER,
        caption = null,
        content = CardSpec.CardContent(
            subType = HotelType.Subtype.LUX_EXCLUSIVE
        )
    )
    RenderCardSpec(
        cardSpec,
        { imageId, _ -> imageId },
        "",
        1
    )
}

/**
 * Carousel card for an offer: image, caption, title, labels, tags, description and price.
 */
@Composable
private fun NormalOfferCard(
    spec: CardSpec,
    carouselType: String?,
    itemPosition: Int?,
    imageUrlResolver: (String, Transformation<*>?) -> String,
    metadataRepository: MetadataRepository = get(),
    luxNavController: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get(),
    offerTriggerHolder: OfferTriggerHolder = get(),
    userProfileRepository: UserProfileRepository = get()
) {
    // Collected as state so the card recomposes when metadata arrives. Metadata starts as possibly
    // null, which hides the price and flight sections.
    val metadata: Metadata? by metadataRepository.metadata.collectAsState()
    val style = spec.parentCarousel?.style
    // Card and image dimensions follow the parent carousel style. The style is null when there is
    // no parent carousel.
    val uiStyle = DefaultOfferCardUiStyle(style)
    val currentUserProfile by userProfileRepository.userProfile.collectWhenStarted()

    Column(
        // Reports the card as a list item once it has been visible long enough
        modifier = Modifier.onVisibleForPeriod {
            // The item is only reported when both carousel type and position are known. A missing
            // content id is sent as an empty string rather than skipping the event.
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
        // requiredWidth forces the card width even if the carousel offers different constraints,
        // so every card in a row matches.
        Column(
            modifier = Modifier
                .requiredWidth(uiStyle.cardWidth)
                .clickable(onClick = debounce {
                    // Without a category, only featured-style carousels have a trigger
                    val trigger = when (spec.parentCarousel?.category) {
                        // With no category, only a FEATURED-style parent carousel yields a
                        // trigger. Every other category gets none, so nothing is recorded in the
                        // holder.
                        null -> if (spec.parentCarousel?.style == CarouselStyle.FEATURED) OfferTrigger.ExploreFeaturedOffersCarousel else null
                        CarouselCategory.FeaturedHotels -> OfferTrigger.FeaturedHotelsCarousel
                        CarouselCategory.UltraLux -> OfferTrigger.UltraLuxCarousel
                        else -> null
                    }

                    // The trigger is stored before the route is performed, so it is already set
                    // when navigation starts. A null trigger leaves any earlier holder value
                    // untouched.
                    if (trigger != null) {
                        offerTriggerHolder.set(trigger, offerId = spec.contentId?.id)
                    }

                    // Without a primary action or route nothing navigates, but the slide analytics
                    // below still run.
                    spec.primaryAction()?.route?.perform(luxNavController)

                    // The slide event is only sent when analytics parameters exist. This is
                    // separate from the visibility event, which needs carousel type and position
                    // instead.
                    if (spec.analyticsParameters != null) {
                        analyticsManager.sendExploreCardSlide(spec)
                    }
                })
        ) {
            Box {
                Image(
                    painter = createPainterForMedia(spec.image, imageUrlResolver),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(uiStyle.imageHeight),
                    contentScale = ContentScale.Crop
                )
                // Drawn after the image inside the Box, so partnership branding overlays the image
                // instead of pushing content down.
                spec.content.partnerships?.let { OfferPartnerships(it) }
            }

            Spacer(Modifier.height(Margins.smallest))

            spec.caption?.let {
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

            // Tours and unknown types get neither the offer type label nor the spacer after it, so
            // the following content sits directly under the title.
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
                offerId = spec.contentId?.id,
                offerType = spec.content.type,
                slug = spec.primaryAction()?.route?.slug,
                isLuxPlusMember = currentUserProfile.isLuxPlusMember(),
                modifier = Modifier.padding(bottom = Spacing.normal)
            )

            // An empty tag list counts as absent, so no tags row or trailing spacer is drawn.
            val tags = spec.content.tags?.takeIf { it.isNotEmpty() }
            tags?.run {
                TagsRow(model = rememberOfferTagsRowUiModel(tags))
                VerticalSpacer(Spacing.normal)
            }

            // A blank or whitespace-only description counts as absent, so it leaves no empty text
            // or extra gap.
            val description = spec.description?.takeIf { it.isNotBlank() }
            description?.run {
                // The description is capped at two lines with an ellipsis, so cards in a row keep
                // a bounded height.
                Text(text = description, maxLines = 2, overflow = TextOverflow.Ellipsis, style = LuxStyle.body2)
                VerticalSpacer(Spacing.normal)
            }

            VerticalSpacer(Spacing.normal)

            // The price only appears once region metadata has been collected and the content has a
            // price summary. Until then the card renders without a price block.
            metadata?.currentRegion?.let { region ->
                spec.content.priceSummary?.let { price ->
                    PriceBlock(
                        model = PriceBlockMapper.Data(
                            offerId = spec.contentId?.id.orEmpty(),
                            offerType = spec.content.type,
                            type = PriceBlockMapper.Data.Type.Single,
                            price = price,
                            packageWithPrice = null,
                            currency = region.currency,
                            availabilityContext = AvailabilityContext.AVAILABLE,
                            isLuxPlusMember = currentUserProfile.isLuxPlusMember(),
                            isFromOfferPage = false,
                            membershipContext = spec.content.membershipContext,
                        ).let { rememberPriceBlockUiModel(it) }
                    )
                }
            }

            val packages = spec.content.packageWithPrice
            // After the Flight type check, packages is smart-cast to non-null. A null package,
            // another type, or an unavailable context shows no flight label.
            if (packages?.type == PackageWithPrice.Type.Flight && packages.context.isAvailable()) {
                val currency = metadata?.currentRegion?.currency
                // Without a region currency, the whole flight block is skipped, including its
                // spacer and the ATOL tooltip.
                currency?.run {
                    VerticalSpacer(Spacing.normal + Spacing.half)
                    HotelAndFlightAvailable(model = FlightLabelUiModel(
                            price = packages.price?.priceSingle?.price,
                            guests = packages.guestLabel,
                            currency = currency
                        )
                    )
                    if (packages.shouldShowATOL()) {
                        ATOLTooltip(null)
                    }
                }
            }
        }
    }
}
