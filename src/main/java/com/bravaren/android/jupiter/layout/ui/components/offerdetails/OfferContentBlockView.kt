/*
 * Draws the top content block of an offer page in Jetpack Compose, using an OfferContentBlockSpec
 * and its view model. OfferContentBlockView collects metadata and tags from the view model's
 * flows. Once a current region is known, it stacks these parts in one column: upsell tag, offer
 * type label, tags, title, partnership, USP labels, price block, deposit banner and flight banner.
 * Every tappable part gets the same bottomSheetProvider callback and passes it a
 * BottomSheetContentHolder, so the caller decides how sheets are shown. The private USP helpers
 * share one clickable row layout through UspLabel.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.HotelAndFlightBanner
import com.bravaren.android.jupiter.base.ui.HotelAndFlightBannerUiModel
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnershipLabel
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OfferContentBlockSpec
import com.bravaren.android.jupiter.offer.feature.booking.common.BestPriceGuaranteeContent
import com.bravaren.android.jupiter.offer.feature.booking.gifting.GiftingOverviewModal
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositBannerUiModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositInfoOverlay
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.loyalty.toTagUiModel
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.domain.model.offer.getSupportedForBannerDetails
import com.bravaren.core.domain.model.offer.isNotAvailable
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.TextWithLink
import com.bravaren.core.ui.mappers.rememberOfferTypeLabelUiModel
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.offer.OfferTypeLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import java.util.Date
import org.koin.androidx.compose.koinViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/**
 * Entry point of the block. The view model comes from Koin, and deposit resources come from Koin's
 * root scope. Nothing is emitted until the collected metadata holds a current region.
 */
@Composable
fun OfferContentBlockView(
    spec: OfferContentBlockSpec,
    model: OfferContentBlockViewModel = koinViewModel {
        // The spec is passed as a Koin parameter, so the view model is built for this exact offer
        // content.
        parametersOf(spec)
    },
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    resources: DepositResources = remember { GlobalContext.get().scopeRegistry.rootScope.get() },
) {
    // Both values are read inside composition, so a new emission from either flow recomposes this
    // block.
    val metadata = model.metadata.collectWhenStarted()
    val tagRow = model.tagsFlow.collectWhenStarted()

    // Without a current region there is no currency for pricing, so the whole column is skipped
    // rather than shown without a price.
    metadata.value?.currentRegion?.let { currentRegion ->
        val priceBlockUiModel = rememberPriceBlockUiModel(
            data = PriceBlockMapper.Data(
                offerId = spec.content.id,
                offerType = spec.content.type,
                type = PriceBlockMapper.Data.Type.Single,
                price = spec.content.price,
                packageWithPrice = null,
                currency = metadata.value?.currentRegion?.currency!!,
                availabilityContext = AvailabilityContext.AVAILABLE,
                isLuxPlusMember = model.isLuxPluMember,
                isFromOfferPage = true,
                multiplier = 1.0,
                membershipContext = spec.content.membershipContext,
            )
        )

        // Every child's order and spacing below is fixed here, and the optional parts each add
        // their own spacers. An absent part therefore leaves no gap.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VerticalSpacer(Spacing.triple)
            // Only the first upsell of either early access or member-only type becomes a tag. Any
            // further matching upsells are ignored.
            spec.content.membershipContext?.upsells?.firstOrNull {
                it.type == Upsell.Type.LuxPlusEarlyAccess || it.type == Upsell.Type.LuxPlusMemberOnly
            }?.let {
                LuxPlusUpsellTag(it.toTagUiModel())
            }
            // Bedbank offers show a type label only when promoted, and get no spacer after it.
            // Every other hotel type always shows a label followed by a normal spacer, with the
            // promoted flag passed through as a boolean.
            if (spec.content.type == HotelType.BEDBANK) {
                if (spec.content.isPromoted == true)
                    OfferTypeLabel(
                        rememberOfferTypeLabelUiModel(HotelType.BEDBANK, spec.content.propertySubCategory, true)
                    )
            } else {
                // A null isPromoted is treated as not promoted.
                OfferTypeLabel(
                    rememberOfferTypeLabelUiModel(
                        spec.content.type,
                        spec.content.propertySubCategory,
                        spec.content.isPromoted == true
                    )
                )
                Spacer(modifier = Modifier.height(Spacing.normal))
            }
            // The tags row appears only after the tags flow has emitted a non-null value.
            tagRow.value?.let {
                TagsRow(it)
            }
            VerticalSpacer(Spacing.normal)

            spec.content.title?.let { title ->
                Text(
                    text = title,
                    style = LuxStyle.body2,
                )
            }

            // Only the first partnership is shown. Its leading spacer sits inside the let, so no
            // space is added when there are no partnerships.
            spec.content.partnerships?.firstOrNull()?.let {
                VerticalSpacer(Spacing.normal)
                OfferPartnershipLabel(
                    partnership = it,
                )
            }
            // Either USP label may be absent, depending on offer type and gifting data.
            UspLabels(spec.content, bottomSheetProvider)
            // The price block shares the sheet callback so its own overlays open through the same
            // caller-owned bottom sheet.
            PriceBlock(priceBlockUiModel, bottomSheetProvider = bottomSheetProvider)
            VerticalSpacer(Spacing.double)
            // A null result means these deposit details are not shown as a banner, and the whole
            // deposit section is skipped.
            val depositBannerDetails = spec.content.depositDetails.getSupportedForBannerDetails()
            depositBannerDetails?.let {
                // The banner model is mapped again only when the deposit details change. A null
                // mapping result shows no banner and no trailing spacer.
                val offerDepositBannerUiModel = remember(it) {
                    DepositPaymentElementsMapper(resources).mapToBannerUiModel(it)
                }
                offerDepositBannerUiModel?.let {
                    RenderOfferDepositBanner(
                        offerDepositBannerUiModel,
                        bottomSheetProvider = bottomSheetProvider
                    )
                    VerticalSpacer(Spacing.normal)
                }
            }

            // The flight banner needs all four conditions: a package of Flight type, offer content
            // that is not unavailable, a package context that reports available, and a non-null
            // region currency. If any one fails, nothing is drawn here.
            spec.content.packageWithPrice?.let { packageWithPrice ->
                if (packageWithPrice.type == PackageWithPrice.Type.Flight && !spec.content.context.isNotAvailable && packageWithPrice.context.isAvailable()) {
                    metadata.value?.currentRegion?.currency?.let { currency ->
                        HotelAndFlightBanner(
                            model = HotelAndFlightBannerUiModel(
                                price = packageWithPrice.flightPricePerGuest,
                                departure = packageWithPrice.departureAirport?.name.orEmpty(),
                                destination = packageWithPrice.arrivalAirport?.name.orEmpty(),
                                currency = currency,
                            ),
                            bottomSheetProvider = bottomSheetProvider,
                            sendAnalyticsEvent = model::sendFlightBannerAnalyticsEvent,
                        )
                        // The ATOL tooltip is nested inside the flight banner branch. It can
                        // therefore appear only directly under a shown flight banner, and only
                        // when the package passes shouldShowATOL.
                        if (packageWithPrice.shouldShowATOL()) {
                            VerticalSpacer(Spacing.normal)
                            ATOLTooltip(
                                bottomSheetProvider = bottomSheetProvider,
                                onOverlayShown = model::onATOLOverlayShown
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the deposit banner as an icon plus text with a link, on a lowlight background. Tapping the
 * link sends the banner's info overlay to the bottom sheet callback.
 */
@Composable
fun RenderOfferDepositBanner(uiModel: OfferDepositBannerUiModel, bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    Box(
        Modifier
            .background(Lux.colors.backgrounds.lowlight)
    ) {
        // The padding sits inside the Box, so the background colour also covers the padded area.
        Row(
            Modifier.padding(Spacing.normal),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon has no content description, so the banner text carries the meaning for
            // accessibility.
            Icon(
                painter = painterResource(R.drawable.ic_deposit_payment),
                contentDescription = null,
                tint = Lux.colors.mainContent
            )
            HorizontalSpacer(Spacing.normal)
            // The link text and the overlay both come from the same ui model, so the call to
            // action always opens the details that belong to this banner.
            TextWithLink(
                text = uiModel.text.asAnnotated(),
                link = LinkUiModel(
                    text = uiModel.callToActionText,
                    onClick = {
                        bottomSheetProvider(BottomSheetContentHolder(content = { OfferDepositInfoOverlay(uiModel.infoOverlay) }))
                    }
                ),
                modifier = Modifier,
                style = LuxStyle.subscript
            )
        }
    }
}

/**
 * Stacks the USP labels vertically. Flash offers get the best price label, and giftable offers get
 * the gifting label. Both can show at once, and the column is empty when neither applies.
 */
@Composable
private fun UspLabels(
    content: OfferContentBlockSpec.Content,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    Column(
        modifier = Mod.stick,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The best price guarantee label is shown only for flash offers.
        if (content.type == HotelType.FLASH) {
            BestPriceLabel(bottomSheetProvider)
        }
        // allowGifting alone is not enough. GiftingLabel also needs both dates before anything is
        // drawn.
        if (content.allowGifting) {
            GiftingLabel(content.bookBy, content.travelBy, bottomSheetProvider)
        }
    }
}

/**
 * Label whose sheet shows the best price guarantee content.
 */
@Composable
private fun BestPriceLabel(bottomSheetProvider: (BottomSheetContentHolder) -> Unit) {
    UspLabel(
        label = stringResource(R.string.label_best_price),
        bottomSheetProvider = bottomSheetProvider,
    ) { BestPriceGuaranteeContent() }
}

/**
 * Draws nothing unless both the book-by and travel-by dates are present, because the gifting
 * overview modal takes both as non-null.
 */
@Composable
private fun GiftingLabel(
    bookBy: Date?,
    travelBy: Date?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {
    if (bookBy != null && travelBy != null) {
        UspLabel(
            label = stringResource(R.string.label_gifting_available),
            bottomSheetProvider = bottomSheetProvider,
        ) { GiftingOverviewModal(bookBy, travelBy) }
    }
}

/**
 * Shared row for a tappable USP label. The whole row, text and icon alike, is the click target.
 * Each tap wraps popupContent in a new BottomSheetContentHolder and passes it to the callback.
 */
@Composable
private fun UspLabel(
    label: String,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    popupContent: @Composable () -> Unit,
) {
    Row(
        modifier = Modifier
            .clickable(
                onClick = {
                    bottomSheetProvider(
                        BottomSheetContentHolder(
                            content = {
                                popupContent()
                            },
                        ),
                    )
                },
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = label,
            color = Lux.colors.extraContent,
            style = LuxStyle.noteHeadingMedium,
        )
        Spacer(modifier = Modifier.width(Spacing.half))
        // The tooltip drawable comes from the offer module's resources, not this layout module's
        // R.
        Icon(
            painter = painterResource(id = com.bravaren.android.jupiter.offer.R.drawable.ic_tooltip),
            contentDescription = null,
            modifier = Modifier.padding(2.dp),
            tint = Lux.colors.primaryContent,
        )
    }
}
