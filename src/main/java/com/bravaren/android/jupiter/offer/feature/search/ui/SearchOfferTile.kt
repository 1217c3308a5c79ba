/*
 * Renders one search-result offer as a vertical tile: a header, best-of banners and an image
 * carousel with a save toggle, then a padded column of labels, inclusions, deposit, price, flight
 * package and promotion details, ending with a spacer and an optional divider. Two view models and
 * the trip helper's saved-state flow are collected at the top of the function, so an emission from
 * any of them recomposes the tile. Most optional sections appear only when the matching offer
 * field is non-null. Taps go out through the callbacks. Detail sheets are not shown here; they are
 * wrapped in BottomSheetContentHolder and handed to bottomSheetProvider, which decides how to
 * display them.
 */
package com.bravaren.android.jupiter.offer.feature.search.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.analytics.onVisibleForPeriod
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnerships
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesGrid
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.android.jupiter.offer.feature.promotion.OfferPromotionBannerViewModel
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.ui.OfferRatingLabel
import com.bravaren.android.jupiter.offer.ui.OfferTileHeader
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.android.jupiter.offer.ui.mappers.rememberMediumOfferRatingLabelUiModel
import com.bravaren.android.jupiter.offer.utils.shouldDisplayDescription
import com.bravaren.core.components.loyalty.LuxPlusPackageSaving
import com.bravaren.core.components.loyalty.LuxPlusPackageSavingViewModel
import com.bravaren.core.components.offer.OfferTileInclusions
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.DetailedInclusion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.offer.isNotAvailable
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.model.search.OfferBanner
import com.bravaren.core.domain.model.trips.TripUpdateItem
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import java.util.Date
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

/**
 * Both default view models share the key searchResult.id plus the string forms of checkIn and
 * checkOut, so the same offer with other dates gets its own instance. For example, id "a1" with
 * both dates null gives the key "a1nullnull". When showBNBL is true, searchResult.travelBy must be
 * non-null, because the BNBL click handler asserts it with !!. maxDescriptionLines defaults to
 * Int.MAX_VALUE, which leaves the description uncapped.
 */
@Composable
fun OfferTile(
    searchResult: Offer,
    currentRegion: CurrentRegion,
    checkIn: Date?,
    checkOut: Date?,
    occupancies: List<Occupancy>,
    editDates: (() -> Unit)?,
    onOfferSelected: () -> Unit,
    showBNBL: Boolean,
    onClickBNBL: (Date) -> Unit,
    showDivider: Boolean = true,
    maxDescriptionLines: Int = Int.MAX_VALUE,
    onATOLOverlayShown: (() -> Unit)?,
    onVisibleForPeriod: () -> Unit,
    onRatingLabelClicked: (Offer) -> Unit,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    recentViewedDateText: String? = null,
    analyticsManager: AnalyticsManager = get(),
    depositResources: DepositResources = get(),
    onInclusionModalClicked: (Offer) -> Unit,
    onClickLuxPlusTag: ((Upsell) -> Unit)?,
    isLuxPlusMember: Boolean,
    promotionBannerViewModel: OfferPromotionBannerViewModel = koinViewModel(
        key = searchResult.id + checkIn + checkOut,
        parameters = { parametersOf(searchResult.promotionContext) }
    ),
    luxPlusPackageSavingViewModel: LuxPlusPackageSavingViewModel = koinViewModel(
        key = searchResult.id + checkIn + checkOut,
        parameters = {
            parametersOf(
                searchResult.membershipContext?.firstUpsell,
                searchResult.id,
                true,
            )
        }
    ),
    tripHelper: TripHelper = get()
) {
    // These delegated values are read through collectWhenStarted. The tile keeps no local copy of
    // them, so what it shows always follows the latest value each source emitted.
    val promotionBannerModel by promotionBannerViewModel.uiModel.collectWhenStarted()
    // The carousel's saved icon reflects only this flow. onSave asks tripHelper to toggle but
    // never sets a local flag.
    val isSaved by tripHelper.isSaved(searchResult.id).collectWhenStarted()
    val luxPlusPackageSavingsUiModel by luxPlusPackageSavingViewModel.uiModel.collectWhenStarted()

    // The whole column is clickable, so a tap anywhere that an inner clickable element does not
    // take selects the offer.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .clickable { onOfferSelected() }
            .onVisibleForPeriod(action = onVisibleForPeriod)
    ) {
        // The context also serves as a remember key, so the header model is rebuilt when
        // LocalContext changes. A null model skips the header entirely.
        val context = LocalContext.current
        // Computed once per searchResult for this composition slot, so a different searchResult in
        // the same slot rebuilds the header model.
        remember(searchResult, context) {
            searchResult.toPropertySearchHeaderUiModel(androidContext = context)
        }?.let { PropertySearchHeader(it) }

        // Only BestOf banners are drawn, one per banner in list order. Other banner kinds are
        // skipped, and a null list draws nothing.
        searchResult.banners?.filterIsInstance<OfferBanner.BestOf>()?.forEach { banner ->
            RenderBestOfBanner(banner)
        }

        // Box stacks its children, so the partnerships overlay that comes after the carousel is
        // drawn on top of the images.
        Box(
            modifier = Modifier
        ) {
            // The saved item is built from the tile's current dates, occupancies and single-price
            // values. When the dates are null, the item's start and end are null too.
            RenderOfferDetailsGalleryCarousel(
                searchResult.images,
                height = 200.dp,
                saved = isSaved,
                onSave = {
                    tripHelper.toggleSave(
                        region = currentRegion.code,
                        location = searchResult.locationShortDescription,
                        item = TripUpdateItem.fromParams(
                            offerId = searchResult.id,
                            type = searchResult.type,
                            startDate = checkIn,
                            endDate = checkOut,
                            occupancies = occupancies,
                            price = searchResult.price?.priceSingle?.price,
                            value = searchResult.price?.priceSingle?.value
                        )
                    )
                },
                onClick = { onOfferSelected() }
            )
            searchResult.partnerships?.let { OfferPartnerships(partnerships = it) }
        }

        // Horizontal padding applies only to the text sections below, so the carousel above stays
        // edge to edge.
        Column(modifier = Modifier.padding(horizontal = Paddings.big)) {
            // Null name and location fall back to empty strings. The membership context is
            // withheld only for a member whose first upsell is LuxPlusInclusions. For example, a
            // member with that upsell gets null, while a non-member with the same upsell still
            // gets the context.
            OfferTileHeader(
                shortDescription = searchResult.locationShortDescription ?: "",
                name = searchResult.name ?: "",
                membershipContext = if (searchResult.membershipContext?.firstUpsell?.type == Upsell.Type.LuxPlusInclusions && isLuxPlusMember) null else searchResult.membershipContext,
                isLuxPlusMember = isLuxPlusMember,
                tags = searchResult.tags,
                nameStyle = LuxStyle.subHeading,
                onTag = { tag ->
                    analyticsManager.send(AnalyticEvent.TAP_CAMPAIGN_TAG, mapOf(
                        AnalyticsParam.CAMPAIGN_ID to tag.text,
                        AnalyticsParam.ITEM_ID to searchResult.id,
                        AnalyticsParam.ITEM_CATEGORY to searchResult.type.toAnalytics(),
                        AnalyticsParam.TAG_LOCATION to "listing_page_tile"
                    ))
                },
                onClickLuxPlusTag = onClickLuxPlusTag
            )
            VerticalSpacer(Spacing.quarter)
            // The type label depends on the offer type, its property sub-category and whether the
            // offer is promoted.
            val labelUiModel = rememberOfferTypeLabelUiModel(
                searchResult.type,
                searchResult.propertySubCategory,
                searchResult.isPromoted,
            )
            OfferTypeLabel(labelUiModel)

            // The rating label appears only when ratingSummary is non-null, and its click hands
            // the whole offer to onRatingLabelClicked. The count is always shown.
            searchResult.ratingSummary?.let { rememberMediumOfferRatingLabelUiModel(it, showCount = true) {
                onRatingLabelClicked(searchResult)
            } }?.let {
                OfferRatingLabel(it, Mod.stick)
            }

            // The description needs both shouldDisplayDescription() and a non-empty text. Lines
            // beyond maxDescriptionLines end in an ellipsis.
            if (searchResult.shouldDisplayDescription() && !searchResult.description.isNullOrEmpty()) {
                Text(
                    text = searchResult.description ?: "",
                    style = LuxStyle.body2,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxDescriptionLines,
                )
                VerticalSpacer(Spacing.normal)
            }

            // The saving row appears only once the view model has emitted a non-null model.
            luxPlusPackageSavingsUiModel?.let { LuxPlusPackageSaving(it) }

            searchResult.amenities?.let { amenities ->
                AmenitiesGrid(
                    amenities = amenities,
                    offerId = searchResult.id,
                    offerType = searchResult.type,
                    modifier = Mod.stick,
                )
            }

            // Detailed items are preferred. If they are null or empty, plain descriptions are
            // wrapped as DetailedInclusion with only the text set. For example, items empty and
            // descriptions ["Breakfast"] give a single inclusion. If both lists are missing or
            // empty, allInclusions is null.
            searchResult.inclusions?.let { inclusions ->
                val items = inclusions.items?.takeIf { it.isNotEmpty() }
                    ?: inclusions.descriptions?.takeIf { it.isNotEmpty() }
                        ?.map { DetailedInclusion(it, null, false, false, null, null) }

                // FLASH offers show four inclusions before truncation; every other type shows
                // three.
                val numberOfVisibleItems = if (searchResult.type == HotelType.FLASH) 4 else 3
                // The provider lambda may receive a null holder, which is dropped instead of being
                // forwarded to bottomSheetProvider.
                OfferTileInclusions(
                    title = inclusions.title,
                    luxPlusTagTitle = inclusions.luxPlusTagTitle,
                    allInclusions = items,
                    maxListSize = numberOfVisibleItems,
                    bottomSheetProvider = { it?.let(bottomSheetProvider) },
                    showInclusionModalClicked = { onInclusionModalClicked(searchResult) },
                    onOfferSelected = onOfferSelected
                )

                VerticalSpacer(Spacing.double)
            }

            // The row's click reads travelBy with !!, so it relies on the precondition on
            // showBNBL.
            if (showBNBL) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.clickable { onClickBNBL(searchResult.travelBy!!) }
                ) {
                    Text(
                        stringResource(R.string.bncl_button_text),
                        color = Lux.colors.extraContent,
                        style = LuxStyle.noteHeadingMedium
                    )
                    Spacer(modifier = Modifier.width(Spacing.half))
                    // The icon has no content description and is treated as decorative next to the
                    // label text.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_tooltip),
                        contentDescription = null,
                        tint = Lux.colors.primaryContent,
                        modifier = Modifier.padding(2.dp)
                    )
                }
            }

            // Tapping the cancellation label sends a sheet built by CancellationPolicySheetBody
            // for this same offer.
            searchResult.cancellationPolicy?.let {
                CancellationLabel(
                    cancellationPolicy = it,
                    offerType = searchResult.type,
                    isPromoted = searchResult.isPromoted,
                    onClick = {
                        bottomSheetProvider(
                            BottomSheetContentHolder(
                                content = {
                                    CancellationPolicySheetBody(searchResult)
                                }
                            )
                        )
                    }
                )
            }
            searchResult.depositDetails?.let { depositDetails ->
                val depositElements = remember(depositDetails, currentRegion.currency, depositResources) {
                    DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                        data = depositDetails,
                        showDepositRate = true,
                        withSuffix = true,
                        allowSpecificOverlay = false,
                        currency = currentRegion.currency,
                    )
                }
                OfferDepositLabel(
                    uiModel = depositElements,
                    bottomSheetProvider = bottomSheetProvider
                )
            }

            // The spacer and text appear only when the text is non-null. An empty string still
            // takes up the spacer's height.
            if (recentViewedDateText != null) {
                VerticalSpacer(Spacing.double)
                Text(
                    text = recentViewedDateText,
                    style = LuxStyle.body2,
                )
            }

            // The price section is always rendered. editDates may be null, and it is passed
            // through as selectDates.
            SearchOfferTilePrice(
                searchResult = searchResult,
                currentRegion = currentRegion,
                checkIn = checkIn,
                checkOut = checkOut,
                occupancy = occupancies,
                bottomSheetProvider = bottomSheetProvider,
                onOfferSelected = onOfferSelected,
                selectDates = editDates
            )
            // The local val lets the compiler smart-cast: once packageWithPrice?.type equals
            // Flight, packageWithPrice is known to be non-null, so the following accesses need no
            // safe calls.
            val packageWithPrice = searchResult.packageWithPrice
            // The flight block needs three things: a Flight-type package, an available package
            // context, and an offer context that is not marked unavailable.
            if (packageWithPrice?.type == PackageWithPrice.Type.Flight && packageWithPrice.context.isAvailable() && !searchResult.context.isNotAvailable) {
                VerticalSpacer(Spacing.normal + Spacing.half)
                HotelAndFlightAvailable(
                    FlightLabelUiModel(
                        price = packageWithPrice.price?.priceSingle?.price,
                        guests = packageWithPrice.guestLabel,
                        currency = currentRegion.currency,
                    )
                )
                // The ATOL tooltip can only appear inside this flight block, and only when
                // shouldShowATOL() is true for the package.
                if (packageWithPrice.shouldShowATOL()) {
                    ATOLTooltip(bottomSheetProvider = bottomSheetProvider, onOverlayShown = onATOLOverlayShown)
                }
            }

            // promotionBannerModel is a delegated property, which Kotlin cannot smart-cast after
            // the null check, so the banner reads it again with !!.
            if (promotionBannerModel != null) {
                VerticalSpacer(Spacing.double)
                // The view-offer click reports the offer together with the tile's occupancies to
                // the promotion view model.
                SearchOfferPromotionBannerView(promotionBannerModel!!.description) {
                    promotionBannerViewModel.onViewOfferClick(
                        searchResult,
                        occupancies,
                    )
                }
            }

            // The LPC disclaimer appears when either inclusions list is non-empty, which also
            // covers offers that have only descriptions.
            val hasDescriptions = !searchResult.inclusions?.descriptions.isNullOrEmpty()
            val hasItems = !searchResult.inclusions?.items.isNullOrEmpty()
            if (searchResult.type == HotelType.LPC && (hasDescriptions || hasItems)) {
                VerticalSpacer(12.dp)
                Text(
                    text = stringResource(R.string.label_offer_inclusions_may_vary),
                    style = LuxStyle.caption.copy(
                        color = Lux.colors.disabledContent
                    ),
                )
            }
        }

        // The bottom spacer is always added. The divider is a 16dp band, so turning off
        // showDivider removes that gap between tiles.
        VerticalSpacer(32.dp)
        if (showDivider) {
            Divider(color = Palette.black4, thickness = 16.dp)
        }
    }
}
