/*
 * Renders one room package as a bordered card: caption and discount chip, title and promotion,
 * tags, amenities, inclusions, cancellation, deposit and partnership labels, then a price section
 * or an unavailable block, and finally a buy-now-book-later banner. Metadata and the user profile
 * are collected from their repositories as Compose state, so the card recomposes whenever either
 * emits. The card changes no state itself. Clicks either go out through the callback parameters or
 * become navigation. For navigation, a parameter object is serialized with the nav controller's
 * Moshi instance, URI-encoded and stored under "nav_model" in the destination bundle before
 * navigate is called. Bottom sheets are built as BottomSheetContentHolder lambdas and handed to
 * bottomSheetProvider, which decides how to present them.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.packages

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.analytics.numberOfRooms
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.NonRefundableCancellationLabel
import com.bravaren.android.jupiter.base.ui.RoomInclusions
import com.bravaren.android.jupiter.base.ui.HasBonusForLongerStay
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnershipLabel
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.model.RoomPackageUiModel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.RoomBnblBanner
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.UnavailableBlock
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.SoldOutLevel
import com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms.UnavailableBlockUiModel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesList
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetChangeMindBody
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetInclusionsBody
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.components.loyalty.LuxPlusInfoNavModel
import com.bravaren.core.components.loyalty.toInfoNavModel
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.isNonRefundable
import com.bravaren.core.domain.model.isRefundableInAnyway
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipTextBold
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.offer.PromotedLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import com.bravaren.core.ui.utils.asDiscount
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.get

/**
 * Koin's get() resolves the nav controller, deposit resources and both repositories from the
 * container when the caller does not pass them. Callers therefore normally supply only the package
 * data, search context and callbacks.
 */
@Composable
fun RenderRoomPackage(
    data: RoomPackageUiModel,
    bottomSheetProvider: ((BottomSheetContentHolder) -> Unit),
    roomId: String,
    offerId: String,
    currentRegion: CurrentRegion,
    airport: Airport?,
    contentType: HotelType,
    category: PropertySubCategory?,
    membershipContext: MembershipContext?,
    offerMembershipContext: MembershipContext?,
    searchParameters: OfferDetailsSpec.SearchParameters,
    maxGuestsBlockPosition: PackagesListViewModel.NonAvailableBlockPosition,
    isSupportLinkEnabled: Boolean,
    luxNavController: LuxNavController = get(),
    finishFlightOrder: (url: String?) -> Unit,
    onATOLOverlayShown: () -> Unit,
    selectAirport: () -> Unit,
    onBookNowClicked: (bookingToken: String) -> Unit,
    onInclusionsClicked: (offerId: String, offerType: HotelType) -> Unit,
    depositResources: DepositResources = get(),
    metadataRepository: MetadataRepository = get(),
    userProfileRepository: UserProfileRepository = get()
) {
    // collectAsState(null) yields null until the metadata flow first emits. On the first frames
    // the currency below is null, so the deposit label stays hidden until metadata arrives.
    val metadata by metadataRepository.metadata.collectAsState(null)
    // The profile is read only through isLuxPlusMember() for the two price blocks. It is declared
    // nullable, so that extension is called on a nullable receiver.
    val userProfile: User? by userProfileRepository.userProfile.collectWhenStarted()

    // The 1 dp disabledContent border wraps the whole card. The final spacer after this Box sits
    // outside the border and separates consecutive cards.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .border(BorderStroke(1.dp, Lux.colors.disabledContent))
    ) {
        // Only horizontal padding is applied here. All vertical gaps inside the card come from
        // explicit spacers, so adding or removing a section means adjusting those spacers too.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = Paddings.big)
        ) {
            VerticalSpacer(Spacing.triple)
            // The caption and the discount chip share this row.
            FullWidthRow {
                // When the caption is null, the elvis branch emits an empty Box in its place.
                data.roomPackage.caption?.let {
                    Text(it, style = LuxStyle.body2Medium)
                    VerticalSpacer(Spacing.normal)
                } ?: Box(modifier = Modifier) {}
                // takeIf drops the discount unless packageWithPrice is present. The chip needs
                // both a single-price discount and a flight package: a discount with a null
                // packageWithPrice shows no chip, and so does a flight package with no discount.
                data.roomPackage.price?.priceSingle?.discount?.takeIf {
                    data.roomPackage.packageWithPrice != null
                }?.let { discountPercentage ->
                    ChipTextBold(
                        text = "Save up to ${
                            discountPercentage.asDiscount(
                                currentRegion.currency,
                                false
                            )
                        }",
                        backgroundColor = Lux.colors.backgrounds.highlight
                    )
                }
            }

            // spacedBy puts Spacing.normal only between children that are actually emitted.
            // Sections skipped because their data is null leave no gap.
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.normal)
            ) {
                // The promoted label above the title and the description below it are both keyed
                // on promotionUiModel. They appear together or not at all.
                if (data.promotionUiModel != null) {
                    PromotedLabel()
                }
                Text(data.roomPackage.title, style = LuxStyle.bodyMedium.withoutFontPadding())
                data.promotionUiModel?.let { promotion ->
                    Text(promotion.description, style = LuxStyle.subscriptLite)
                }

                // Tags and amenities are each rendered only when their list is non-null.
                data.roomPackage.tags?.let { tags ->
                    TagsRow(rememberOfferTagsRowUiModel(tags))
                }

                data.roomPackage.amenities?.let { amenities ->
                    AmenitiesList(amenities, "carousel_tile")
                }

                // Inclusions get two callbacks. The Lux Plus info click builds a nav model from
                // the clicked item and opens the join modal. JoinLuxPlusModal is referenced
                // without being constructed, so its bundle can still hold a value from an earlier
                // click. The remove call clears it first, which means a null model opens the modal
                // with no "nav_model" at all.
                data.roomPackage.inclusions?.let { inclusions ->
                    RoomInclusions(
                        inclusions,
                        membershipContext,
                        preferBonus = false,
                        onLuxPlusInfoClick = {
                            val destination: NavigationDestination = NavigationDestination.JoinLuxPlusModal
                            val navModel = it.toInfoNavModel(
                                offerId = offerId,
                                offerType = contentType,
                                showViewOffer = false
                            )
                            // The nav model travels as URI-encoded JSON in the destination bundle
                            destination.bundle.remove("nav_model")
                            if (navModel != null) {
                                // This runs only when toInfoNavModel produced a model. Uri.encode
                                // percent-escapes the Moshi JSON before it goes into the bundle as
                                // a plain string.
                                destination.bundle.putString(
                                    "nav_model",
                                    Uri.encode(
                                        luxNavController.moshi.adapter(LuxPlusInfoNavModel::class.java).toJson(navModel)
                                    )
                                )
                            }
                            luxNavController.navigate(destination)
                        },
                        onShowAllInclusionsClicked = {
                            onInclusionsClicked(offerId, contentType)
                            bottomSheetProvider.invoke(BottomSheetContentHolder {
                                // This sheet content runs after onInclusionsClicked has reported
                                // the offer id and type. It lists the same inclusions object the
                                // card shows, padded on start, end and bottom but not on top.
                                SheetInclusionsBody(
                                    inclusions,
                                    Modifier.padding(start = Paddings.big, end = Paddings.big, bottom = Paddings.big)
                                )
                            })
                        }
                    )
                }
            }

            // The comparison with true also covers null inclusions, in which case the bonus notice
            // is skipped.
            if (data.roomPackage.inclusions?.hasBonusInclusionsForLongerStay == true) {
                HasBonusForLongerStay()
            }

            // This spacer is emitted even when neither the bonus notice nor a cancellation label
            // follows.
            VerticalSpacer(Spacing.normal)

            // Refundability is tested first, so the non-refundable label appears only when
            // isRefundableInAnyway is false. A policy matching neither check shows no cancellation
            // label at all.
            if (data.roomPackage.cancellationPolicy.isRefundableInAnyway) {
                CancellationLabel(
                    cancellationPolicy = data.roomPackage.cancellationPolicy!!,
                    onClick = {
                        bottomSheetProvider.invoke(BottomSheetContentHolder {
                            // The policy is read inside the sheet lambda, that is, when the sheet
                            // is composed rather than when the label is drawn. Its content, title
                            // and message may each be null and are passed through unchanged.
                            val cancellation = data.roomPackage.cancellationPolicy!!.content
                            SheetChangeMindBody(
                                Modifier.padding(
                                    start = Paddings.big,
                                    end = Paddings.big,
                                    bottom = Paddings.big
                                ),
                                title = cancellation?.title,
                                message = cancellation?.message
                            )
                        })
                    }
                )
            } else if (data.roomPackage.cancellationPolicy.isNonRefundable) {
                NonRefundableCancellationLabel()
            }

            // The deposit label takes its currency from the collected metadata. The price blocks
            // below use the currentRegion parameter's currency instead.
            val currency = metadata?.currentRegion?.currency
            val depositDetails = data.roomPackage.depositDetails
            // Both values must be present. Missing metadata or a package without deposit details
            // simply omits the label.
            if (currency != null && depositDetails != null) {
                // remember is keyed on depositDetails and currency, so the mapper is rebuilt and
                // rerun only when one of them changes. Other recompositions reuse the cached label
                // model, built with the deposit rate and suffix shown and the specific overlay
                // disabled.
                OfferDepositLabel(
                    uiModel = remember(depositDetails, currency) {
                        DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                            data = depositDetails,
                            showDepositRate = true,
                            withSuffix = true,
                            allowSpecificOverlay = false,
                            currency = currency
                        )
                    },
                    bottomSheetProvider = bottomSheetProvider
                )
            }

            // Only the first partnership is shown. A null or empty list emits nothing, including
            // the spacer, because the spacer sits inside the let.
            data.roomPackage.partnerships?.firstOrNull()?.let { partnership ->
                VerticalSpacer(Spacing.normal)
                OfferPartnershipLabel(
                    partnership = partnership,
                )
            }

            // This gap separates the labels above from whichever of the three availability
            // outcomes below applies.
            VerticalSpacer(Spacing.double)

            // There are three outcomes. An available context shows the price section. An
            // unavailable one shows the unavailable block if capacity was not exceeded, or if the
            // caller placed the max-guests block at PACKAGE level. If capacity was exceeded and
            // the block belongs to another level, this card shows nothing here.
            if (data.roomPackage.context.isAvailable()) {
                Divider(color = Lux.colors.primaryDivider)
                VerticalSpacer(Spacing.double)
                Text(
                    stringResource(R.string.label_hotel_package),
                    style = LuxStyle.body2Medium
                )

                // This is the hotel-only price, typed Single with a multiplier of 1.0. price!!
                // expects an available package to carry a price. The taxes-and-fees label is shown
                // only when there is no flight package. Check-in, check-out and occupancy come
                // from the search, with occupancy falling back through orDefault.
                PriceBlock(
                    model = rememberPriceBlockUiModel(
                        data = PriceBlockMapper.Data(
                            offerId = offerId,
                            offerType = contentType,
                            type = PriceBlockMapper.Data.Type.Single,
                            price = data.roomPackage.price!!,
                            packageWithPrice = data.roomPackage.packageWithPrice,
                            currency = currentRegion.currency,
                            availabilityContext = data.roomPackage.context,
                            isLuxPlusMember = userProfile.isLuxPlusMember(),
                            isFromOfferPage = true,
                            multiplier = 1.0,
                            showTaxesAndFeesLabel = data.roomPackage.packageWithPrice == null,
                            membershipContext = membershipContext,
                            checkIn = searchParameters.checkIn,
                            checkOut = searchParameters.checkOut,
                            occupancy = searchParameters.occupancy.orDefault()
                        )
                    ),
                    button = data.roomPackage.bookingToken?.let {
                        // The button exists only when bookingToken was non-null at composition,
                        // which the enclosing let guarantees. The click handler reads the token
                        // again from data. The colour scheme uses the offer-level membership
                        // context, while the price model above uses the room-level
                        // membershipContext. A null category counts as not Ultra Lux.
                        UIButton<Unit>(
                            text = stringResource(R.string.room_package_book_now),
                            onClick = { onBookNowClicked(data.roomPackage.bookingToken!!) },
                            colorScheme = Button.buttonColorScheme(
                                isUltraLux = category?.isUltraLux == true,
                                isLuxPlus = offerMembershipContext.isLuxPlusCta
                            )
                        )
                    },
                    bottomSheetProvider = bottomSheetProvider
                )

                // The flight section exists only when the package has a packageWithPrice, and its
                // price block reads that package's own availability context.
                data.roomPackage.packageWithPrice?.let { packageWithPrice ->
                    VerticalSpacer(Spacing.triple)
                    Divider(color = Lux.colors.secondaryDivider)
                    VerticalSpacer(Spacing.double)
                    // The row keeps the plane icon and the hotel-and-flight label vertically
                    // centred and aligned to the start.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The icon is decorative, so contentDescription is null and accessibility
                        // services skip it. The 2 dp bottom padding nudges it up to sit level with
                        // the text.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_plane),
                            contentDescription = null,
                            modifier = Modifier
                                .size(Spacing.double)
                                .padding(bottom = 2.dp)
                        )

                        HorizontalSpacer(Spacing.half)

                        Text(
                            stringResource(R.string.label_hotel_and_flight_package),
                            style = LuxStyle.body2Medium
                        )
                    }
                    // The flight price block is typed Flight and gets no single price. Its package
                    // is copied with departureAirport replaced by the airport parameter, so the
                    // chosen airport shows even when it is null. No dates or occupancy are passed,
                    // so the mapper's defaults apply. Tapping the departure airport calls
                    // selectAirport.
                    PriceBlock(
                        model = rememberPriceBlockUiModel(
                            data = PriceBlockMapper.Data(
                                offerId = offerId,
                                offerType = contentType,
                                type = PriceBlockMapper.Data.Type.Flight,
                                price = null,
                                packageWithPrice = packageWithPrice.copy(departureAirport = airport),
                                currency = currentRegion.currency,
                                availabilityContext = packageWithPrice.context,
                                isLuxPlusMember = userProfile.isLuxPlusMember(),
                                isFromOfferPage = true,
                                multiplier = 1.0,
                                showTaxesAndFeesLabel = false,
                                membershipContext = membershipContext
                            )
                        ),
                        button = packageWithPrice.flightSearchPortalURL?.let {
                            // The select-flights button appears only when flightSearchPortalURL is
                            // non-null, and that same URL is handed to finishFlightOrder.
                            UIButton(
                                text = stringResource(R.string.button_select_flights),
                                onClick = {
                                    finishFlightOrder(
                                        packageWithPrice.flightSearchPortalURL
                                    )
                                },
                                colorScheme = Button.buttonColorScheme(
                                    isUltraLux = category?.isUltraLux == true,
                                    isLuxPlus = offerMembershipContext.isLuxPlusCta
                                )
                            )
                        },
                        bottomSheetProvider = bottomSheetProvider,
                        onDepartureAirportClicked = { selectAirport() }
                    )
                }

                // The ATOL tooltip depends on the flight package alone. A null packageWithPrice
                // compares unequal to true and shows nothing. onATOLOverlayShown is passed
                // positionally as the tooltip's second argument.
                if (data.roomPackage.packageWithPrice?.shouldShowATOL() == true) {
                    ATOLTooltip(bottomSheetProvider = bottomSheetProvider, onATOLOverlayShown)
                }

                VerticalSpacer(Spacing.triple)
            } else if (data.roomPackage.context.isCapacityExceeded().not() || maxGuestsBlockPosition == PackagesListViewModel.NonAvailableBlockPosition.PACKAGE) {

                // The block is built at PACKAGE level with the full search context. It is reached
                // both for plain unavailability and for exceeded capacity when the caller chose
                // this level for the max-guests message.
                UnavailableBlock(
                    uiModel = UnavailableBlockUiModel(
                        context = data.roomPackage.context,
                        level = SoldOutLevel.PACKAGE,
                        roomId = roomId,
                        offerId = offerId,
                        contentType = contentType,
                        propertySubCategory = category,
                        membershipContext = membershipContext,
                        searchParameters = searchParameters,
                        isSupportLinkEnabled = isSupportLinkEnabled
                    )
                )
                // This gap is added only after the unavailable block. When no availability branch
                // renders, no spacer is emitted.
                VerticalSpacer(Spacing.double)
            }

            // The banner depends only on allowBNBL, not on availability, so it can appear below an
            // unavailable block too.
            if (data.roomPackage.allowBNBL) {
                Divider(color = Lux.colors.primaryDivider)
                VerticalSpacer(Spacing.double)
                // Both callbacks build matching parameters and differ only in destination and
                // parameter type. The Moshi adapter class must match each parameter type.
                // roomCount defaults to 1 when occupancy is null, so a search without occupancy
                // sends one room. Each callback clears the old "nav_model" before writing the new
                // one.
                RoomBnblBanner(
                    allowGifting = data.roomPackage.allowGifting,
                    travelBy = data.roomPackage.travelBy,
                    onBnblClick = {
                        val destination: NavigationDestination = NavigationDestination.BuyNowBookLater.EnterBnBl
                        val params = NavigationDestination.BuyNowBookLater.Param.BnBl(
                            offerId = offerId,
                            roomCount = searchParameters.occupancy?.numberOfRooms() ?: 1,
                            roomTypeId = roomId,
                            duration = searchParameters.toDuration(),
                            packageId = data.roomPackage.id,
                            propertySubCategory = category,
                            membershipContext = membershipContext,
                            analyticsTrigger = "package_option_room"
                        )
                        destination.bundle.remove("nav_model")
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                luxNavController.moshi
                                    .adapter(NavigationDestination.BuyNowBookLater.Param.BnBl::class.java)
                                    .toJson(params)
                            )
                        )
                        luxNavController.navigate(destination)
                    },
                    onGiftClick = {
                        val destination: NavigationDestination = NavigationDestination.BuyNowBookLater.EnterGiveAsGift
                        val params = NavigationDestination.BuyNowBookLater.Param.GiveAsGift(
                            offerId = offerId,
                            roomCount = searchParameters.occupancy?.numberOfRooms() ?: 1,
                            roomTypeId = roomId,
                            duration = searchParameters.toDuration(),
                            packageId = data.roomPackage.id,
                            propertySubCategory = category,
                            membershipContext = membershipContext,
                            analyticsTrigger = "package_option_room"
                        )
                        destination.bundle.remove("nav_model")
                        destination.bundle.putString(
                            "nav_model",
                            Uri.encode(
                                luxNavController.moshi
                                    .adapter(NavigationDestination.BuyNowBookLater.Param.GiveAsGift::class.java)
                                    .toJson(params)
                            )
                        )
                        luxNavController.navigate(destination)
                    }
                )
                // The trailing spacer is added only with the banner. Without it, the last
                // section's own spacing closes the card.
                VerticalSpacer(Spacing.triple)
            }
        }
    }

    // This spacer sits outside the bordered Box, giving unbordered space after every card whatever
    // sections it contained.
    VerticalSpacer(Spacing.triple)
}
