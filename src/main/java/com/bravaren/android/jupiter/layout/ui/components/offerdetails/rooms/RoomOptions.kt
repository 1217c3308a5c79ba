/*
 * Draws the room-options section of an offer details screen with Jetpack Compose, taking its
 * dependencies from Koin. RenderRoomOptionsBlockSpec reads the shared OfferDetailsViewModel state
 * and renders each room option in turn. Each option gets callbacks that pass that room's content
 * id and booking data back to the view model. RenderRoomOption reads region metadata, the user
 * profile and a separate LuxPlusPackageSavingViewModel for each room. It then takes one of two
 * layouts: an available layout with price, flight and action buttons, or an unavailable layout
 * whose label UnavailableBlock picks from the availability context.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel
import org.koin.core.parameter.parametersOf
import com.bravaren.android.jupiter.analytics.AnalyticEvent
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.analytics.AnalyticsParam
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.CancellationLabel
import com.bravaren.android.jupiter.base.ui.FlightLabelUiModel
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.domain.RoomDetailsOptionSpec
import com.bravaren.android.jupiter.layout.domain.RoomOptionsBlockSpec
import com.bravaren.android.jupiter.layout.viewmodel.OfferDetailsViewModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.android.jupiter.offer.ui.mappers.DepositPaymentElementsMapper
import com.bravaren.core.components.loyalty.LuxPlusPackageSaving
import com.bravaren.core.components.loyalty.LuxPlusPackageSavingViewModel
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.PriceBlockMapper
import com.bravaren.core.components.price.rememberPriceBlockUiModel
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.User
import com.bravaren.core.domain.model.isLuxPlusMember
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.RoomDetails
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.domain.model.price.PackageWithPrice
import com.bravaren.core.domain.model.price.Price
import com.bravaren.core.domain.model.price.shouldShowATOL
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.components.RichMarkdownText
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.collectWhenStarted
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel
import com.bravaren.core.ui.utils.rememberRoomsLeftTagUiModel

/**
 * Renders the block title, then one RenderRoomOption for each item, all inside a column. The view
 * model is resolved from Koin unless a caller passes one, so the screen and its room rows can
 * share the same instance.
 */
@Composable
fun RenderRoomOptionsBlockSpec(
    spec: RoomOptionsBlockSpec,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    viewModel: OfferDetailsViewModel = getViewModel(),
) {
    // The state can be null, and then offerDetailsSpec is passed down as null. Rows then render
    // without the action button and without the unavailable block, because both are gated on that
    // spec.
    val state by viewModel.stateFlow.collectWhenStarted()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = spec.title,
            modifier = Modifier.padding(horizontal = 20.dp),
            style = LuxStyle.subHeading,
        )
        Spacer(modifier = Modifier.height(Paddings.standard))

        // Each callback captures its own option, so a tap always reports the content id of the row
        // it came from, never the id of the last item in the loop.
        for ((index, option) in spec.items.withIndex()) {
            // onSelectRoom forwards the option's booking token, title, available room count and
            // packageWithPrice as they are when the user taps, not as they were at first
            // composition.
            RenderRoomOption(
                spec = option,
                offerDetailsSpec = state?.offerDetailsSpec,
                bottomSheetProvider = bottomSheetProvider,
                onViewDetails = { viewModel.onViewDetails(option.contentId.id) },
                onCheckAvailability = { viewModel.onCheckAvailability(option.contentId.id) },
                onSelectRoom = {
                    viewModel.onSelectRoom(
                        option.contentId.id,
                        option.content.bookingToken,
                        option.content.title,
                        option.content.availableRooms,
                        option.content.packageWithPrice
                    )
                },
                onBnbl = { id, giftCode, section -> viewModel.onBuyNowBookLater(id, giftCode, section) },
                onGiveAsGift = { id, giftCode, section ->
                    viewModel.onGiveAsGift(
                        id,
                        giftCode,
                        section
                    )
                },
            )

            // Separators go only between items. For example, with three items lastIndex is 2, so
            // the 8 dp grey bar follows indexes 0 and 1 but not the final row.
            if (index < spec.items.lastIndex) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(Palette.black8)
                )
            }
        }
    }
}

/**
 * Renders one room card: gallery, tags, title, description, member saving, cancellation and
 * deposit labels, then either price and actions or the unavailable block, and finally an optional
 * buy-now-book-later banner. The saving view model is keyed by spec.content.id, so each room in
 * the loop gets its own instance rather than sharing one. Its parameters are the first upsell, the
 * offer id (with a fallback when the offer spec or its content is null) and false.
 */
@Composable
private fun RenderRoomOption(
    spec: RoomDetailsOptionSpec,
    offerDetailsSpec: OfferDetailsSpec?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    metadataRepository: MetadataRepository = get(),
    onViewDetails: () -> Unit,
    onCheckAvailability: () -> Unit,
    onSelectRoom: () -> Unit,
    onBnbl: (id: String, giftCode: String?, section: String) -> Unit,
    onGiveAsGift: (id: String, giftCode: String?, section: String) -> Unit,
    analyticsManager: AnalyticsManager = get(),
    depositResources: DepositResources = get(),
    userProfileRepository: UserProfileRepository = get(),
    luxPlusPackageSavingViewModel: LuxPlusPackageSavingViewModel = getViewModel(
        key = spec.content.id,
        parameters = {
            parametersOf(
                spec.content.membershipContext?.firstUpsell,
                offerDetailsSpec?.content?.id ?: "",
                false
            )
        }
    ),
) {
    // Metadata is collected with collectAsState while the profile and saving model use
    // collectWhenStarted. Both metadata and currency may be null, and several blocks below are
    // skipped until they arrive.
    val metadata by metadataRepository.metadata.collectAsState()
    val userProfile by userProfileRepository.userProfile.collectWhenStarted()
    val luxPlusPackageSavingModel by luxPlusPackageSavingViewModel.uiModel.collectWhenStarted()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The carousel is left out when a room has no images, so the card then starts directly
        // with the spacer.
        if (spec.content.images.isNotEmpty()) {
            RenderOfferDetailsGalleryCarousel(spec.content.images, 200.dp)
        }

        VerticalSpacer(Spacing.double)

        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.half),
                horizontalAlignment = Alignment.Start
            ) {
                // The upsell tag gets the member flag from the current profile, so it can change
                // once the profile stream emits.
                LuxPlusUpsellTag(
                    spec.content.membershipContext,
                    userProfile.isLuxPlusMember(),
                    Mod.slab
                )
                spec.content.tags?.let {
                    TagsRow(rememberOfferTagsRowUiModel(it))
                }
            }

            Text(
                text = spec.content.title,
                modifier = Mod.stick,
                style = LuxStyle.subHeading,
            )
            // The rooms-left tag only appears when availableRooms is present. The value is
            // converted with toInt before it is turned into a tag model.
            spec.content.availableRooms?.let {
                TagsRow(rememberRoomsLeftTagUiModel(it.toInt()))
            }
            spec.content.description?.let {
                VerticalSpacer(Spacing.half)
                MarkdownText(spec.content.description, style = LuxStyle.subscriptLite)
            }

            // The saving row shows only after the per-room view model produces a non-null model,
            // so it may appear after the rest of the card has drawn.
            luxPlusPackageSavingModel?.let {
                LuxPlusPackageSaving(uiModel = it)
            }

            // Tapping the cancellation label hands a new bottom sheet to the provider. Its content
            // calls CancellationPolicyContent(spec) and invokes the composable it returns.
            spec.content.cancellationPolicy?.let {
                VerticalSpacer(Spacing.normal)

                CancellationLabel(
                    cancellationPolicy = it,
                    offerType = offerDetailsSpec?.content?.contentType,
                    onClick = {
                        bottomSheetProvider(
                            BottomSheetContentHolder(
                                content = {
                                    CancellationPolicyContent(spec)()
                                }
                            )
                        )
                    }
                )
            }

            val currency = metadata?.currentRegion?.currency
            val depositDetails = spec.content.depositDetails
            // The deposit label needs both a region currency and deposit details. If either is
            // missing, the label and its trailing spacer are both left out.
            if (currency != null && depositDetails != null) {
                // The deposit label is built once and kept until the deposit details or the
                // currency change.
                val deposit = remember(depositDetails, currency) {
                    // The mapper is asked for the deposit rate with a suffix and with specific
                    // overlays turned off, formatted in the region currency.
                    DepositPaymentElementsMapper(depositResources).mapToLabelUiModel(
                        data = depositDetails,
                        showDepositRate = true,
                        withSuffix = true,
                        allowSpecificOverlay = false,
                        currency = currency,
                    )
                }
                OfferDepositLabel(deposit, bottomSheetProvider)
                VerticalSpacer(Spacing.double)
            }

            // Only the AVAILABLE context gets the price block and the action row. Every other
            // context, such as sold out or too many guests, goes to the else branch.
            if (spec.content.context == AvailabilityContext.AVAILABLE) {
                // RoomPriceBlock draws nothing unless both metadata's region and the room price
                // are present.
                RoomPriceBlock(
                    offerId = spec.content.offerId,
                    offerType = offerDetailsSpec?.content?.contentType,
                    metadata = metadata,
                    price = spec.content.price,
                    membershipContext = offerDetailsSpec?.content?.membershipContext,
                    bottomSheetProvider = bottomSheetProvider,
                    userProfile = userProfile
                )

                // The flight label needs a Flight-type package whose own context is available,
                // plus a region currency. Missing any of the three skips the label and the ATOL
                // tooltip.
                if (spec.content.packageWithPrice?.type == PackageWithPrice.Type.Flight && spec.content.packageWithPrice.context.isAvailable()) {
                    metadata?.currentRegion?.currency?.let { currency ->
                        VerticalSpacer(Spacing.normal + Spacing.half)
                        HotelAndFlightAvailable(
                            FlightLabelUiModel(
                                price = spec.content.packageWithPrice.price?.priceSingle?.price,
                                guests = spec.content.packageWithPrice.guestLabel,
                                currency = currency
                            )
                        )

                        // Opening the ATOL tooltip sends an analytics event with the trigger
                        // "offer_rooms" and the offer's content type mapped for analytics.
                        if (spec.content.packageWithPrice.shouldShowATOL()) {
                            ATOLTooltip(bottomSheetProvider) {
                                analyticsManager.send(
                                    AnalyticEvent.OPEN_ATOL_OVERLAY,
                                    mapOf(
                                        AnalyticsParam.ATOL_OVERLAY_TRIGGER to "offer_rooms",
                                        AnalyticsParam.ITEM_TYPE to offerDetailsSpec?.content?.contentType?.toAnalytics()
                                    )
                                )
                            }
                        }
                    }
                }

                VerticalSpacer(Spacing.double)

                // The two buttons share the row equally through weight 1f, separated by a double
                // spacer.
                FullWidthRow {
                    Button.Secondary(
                        size = Button.Size.Medium,
                        text = stringResource(R.string.room_option_view_details),
                        modifier = Modifier.weight(1f),
                        onClick = onViewDetails
                    )

                    HorizontalSpacer(Spacing.double)

                    // The box keeps half the row even when offerDetailsSpec is null, so view
                    // details stays half-width with an empty space beside it.
                    Box(modifier = Modifier.weight(1f)) {
                        offerDetailsSpec?.let {
                            // Dates count as known as soon as a check-in value exists; check-out
                            // is not examined.
                            val datesAreKnown = it.searchParameters?.checkIn != null
                            ActionButton(
                                datesAreKnown = datesAreKnown,
                                isUltraLux = spec.content.propertySubCategory?.isUltraLux == true,
                                isLuxPlusCta = it.content.membershipContext.isLuxPlusCta,
                                checkAvailability = onCheckAvailability,
                                selectRoom = onSelectRoom
                            )
                        }
                    }
                }
            } else {
                // Only the view details button and the unavailable label
                FullWidthRow {
                    Button.Secondary(
                        size = Button.Size.Medium,
                        text = stringResource(R.string.room_option_view_details),
                        modifier = Modifier.weight(1f),
                        onClick = onViewDetails
                    )
                }

                VerticalSpacer(Spacing.double)

                // The unavailable block is built at room level from both ids. A missing
                // searchParameters becomes an all-null SearchParameters instead of stopping the
                // render.
                offerDetailsSpec?.let {
                    UnavailableBlock(
                        UnavailableBlockUiModel(
                            context = spec.content.context,
                            level = SoldOutLevel.ROOM,
                            roomId = spec.contentId.id, // room id
                            offerId = it.contentId.id, // offer id
                            contentType = it.content.contentType,
                            propertySubCategory = spec.content.propertySubCategory,
                            membershipContext = it.content.membershipContext,
                            searchParameters = it.searchParameters
                                ?: OfferDetailsSpec.SearchParameters(null, null, null),
                            isSupportLinkEnabled = it.content.enableSupportLinks
                        )
                    )
                }
            }

            // The BNBL banner sends the room's id with no gift code and the section
            // "offer_page_rooms" for both the book-later and the gift actions.
            if (spec.content.allowBNBL) {
                Divider(modifier = Modifier.padding(vertical = Spacing.double))
                RoomBnblBanner(
                    allowGifting = spec.content.allowGifting,
                    travelBy = spec.content.travelBy,
                    onBnblClick = { onBnbl(spec.content.id, null, "offer_page_rooms") },
                    onGiftClick = { onGiveAsGift(spec.content.id, null, "offer_page_rooms") }
                )
            }
        }

        // Fixed bottom gap that separates this card from the grey separator the parent draws.
        VerticalSpacer(32.dp)
    }
}

/**
 * Shows "select room" when dates are known and "check availability" otherwise. Both use the same
 * colour scheme built from the ultra-lux and LuxPlus CTA flags.
 */
@Composable
private fun ActionButton(
    datesAreKnown: Boolean,
    isUltraLux: Boolean,
    isLuxPlusCta: Boolean,
    checkAvailability: () -> Unit,
    selectRoom: () -> Unit,
) {
    if (datesAreKnown) {
        // The click lambda is remembered against selectRoom, so a new wrapper is created only when
        // the callback itself changes between recompositions.
        Button.Primary(
            size = Button.Size.Medium,
            text = stringResource(R.string.room_option_select_room),
            modifier = Modifier.fillMaxWidth(),
            colorScheme = Button.buttonColorScheme(isUltraLux, isLuxPlusCta),
            onClick = remember(selectRoom) { { selectRoom() } }
        )
    } else {
        Button.Primary(
            size = Button.Size.Medium,
            text = stringResource(R.string.room_option_check_availability),
            modifier = Modifier.fillMaxWidth(),
            colorScheme = Button.buttonColorScheme(isUltraLux, isLuxPlusCta),
            onClick = remember(checkAvailability) { { checkAvailability() } }
        )
    }
}

/**
 * Maps a single-room price into the shared PriceBlock with a multiplier of 1.0 and an offer-page
 * flag. The context is fixed to AVAILABLE because the only caller here uses it inside the
 * available branch.
 */
@Composable
private fun RoomPriceBlock(
    offerId: String,
    offerType: HotelType?,
    metadata: Metadata?,
    price: Price?,
    membershipContext: MembershipContext?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    userProfile: User?,
) {
    val currentRegion = metadata?.currentRegion
    if (currentRegion != null && price != null) {
        PriceBlock(
            model = rememberPriceBlockUiModel(
                data = PriceBlockMapper.Data(
                    offerId,
                    offerType,
                    PriceBlockMapper.Data.Type.Single,
                    price,
                    null,
                    currentRegion.currency,
                    AvailabilityContext.AVAILABLE,
                    userProfile.isLuxPlusMember(),
                    isFromOfferPage = true,
                    multiplier = 1.0,
                    membershipContext = membershipContext
                )
            ),
            bottomSheetProvider = bottomSheetProvider
        )
    }
}

/**
 * Picks the label for a room or offer that cannot be booked. Too many guests gives a label that
 * edits the guest count, sold out gives a label that edits the sold-out case, and every other
 * context falls back to a check-availability label.
 */
@Composable
fun UnavailableBlock(
    uiModel: UnavailableBlockUiModel,
    luxNavController: LuxNavController = get(),
    analyticsManager: AnalyticsManager = get(),
    offerTriggerHolder: OfferTriggerHolder = get()
) {
    when (uiModel.context) {
        AvailabilityContext.MAX_GUEST_EXCEEDED -> {
            ExceedingMaxGuestsLabel(action = { uiModel.editMaxGuestCase(luxNavController) })
        }

        AvailabilityContext.SOLD_OUT -> {
            // OfferHolder is resolved from Koin during composition, and the offer is looked up by
            // uiModel.offerId. On tap, that offer and the current trigger from offerTriggerHolder
            // are passed to editSoldOutCase.
            val offerHolder = get<OfferHolder>()
            val offer = offerHolder.get(uiModel.offerId)
            SoldOutLabel(
                level = uiModel.level,
                contentType = uiModel.contentType,
                action = { uiModel.editSoldOutCase(luxNavController, analyticsManager, offer, offerTriggerHolder.get()) }
            )
        }

        else -> CheckAvailabilityRoomLabel()
    }
}

/**
 * Renders a room's description as rich markdown across the full width. trimIndent first removes
 * the indentation shared by every line, so markdown structure is not read as indented text.
 */
@Composable
fun RenderRoomDetailsPagerTab(room: RoomDetails) {
    Box(modifier = Modifier.fillMaxWidth()) {
        RichMarkdownText(
            markdown = room.description.trimIndent(),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 24.dp)
        )
    }
}
