/*
 * Draws an offer's room-selection list with Jetpack Compose. OfferRoomListPage draws nothing until
 * the view model's state value is non-null. It then hands that model and the collected room list
 * to OfferRoomListView. The view shows a toolbar and, once rooms arrive, a lazy list: one header
 * item, one RoomSection per room and an optional footer. Each RoomSection gets its own
 * LuxPlusPackageSavingViewModel keyed by the room id. Every section passes bottomSheetProvider
 * down so nested elements can open bottom sheets through the caller.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.HotelAndFlightAvailable
import com.bravaren.android.jupiter.base.ui.RenderOfferDetailsGalleryCarousel
import com.bravaren.android.jupiter.offer.feature.booking.common.CancellationPolicyElement
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.components.loyalty.LuxPlusPackageSaving
import com.bravaren.core.components.loyalty.LuxPlusPackageSavingViewModel
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.components.price.getSinglePrice
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.MarkdownText
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.core.ui.utils.collectWhenStarted
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun OfferRoomListPage(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    vm: OfferRoomViewModel,
) {
    // The room list is collected as Compose state, so each new emission recomposes the page; a
    // null value means the rooms are still loading (see the check on rooms further down).
    val rooms = vm.rooms.collectAsState()
    // state is read directly rather than collected here, and only a non-null model reaches the
    // view.
    vm.state.value?.let {
        OfferRoomListView(
            model = it,
            rooms = rooms.value,
            bottomSheetProvider = bottomSheetProvider,
        )
    }
}


@Composable
internal fun OfferRoomListView(
    model: RoomListUiModel,
    rooms: List<OfferRoomUiModel>?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
) {

    // System back is routed to the same onBack as the toolbar back icon, so both exits behave the
    // same way.
    BackHandler(onBack = model.onBack)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LuxToolbar(
            startComposable = {
                Button.IconButton(R.drawable.ic_back, onClick = model.onBack)
            },
            contentComposable = {

                if (model.subtitle.isEmpty()) {
                    // With an empty subtitle the title stands alone in the larger bodyMedium
                    // style; otherwise the Column below stacks a smaller body2Medium title over a
                    // caption.
                    Text(
                        text = model.title,
                        style = LuxStyle.bodyMedium,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                } else {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = model.title,
                            style = LuxStyle.body2Medium,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                        )
                        // Unlike the title, the subtitle has no line limit or ellipsis, so a long
                        // subtitle can wrap.
                        Text(text = model.subtitle, style = LuxStyle.captionLite)
                    }
                }
            },
            endComposable = {
                if (model.isSupportLinkEnabled) {
                    // The icon appears only when isSupportLinkEnabled is true; tapping it passes a
                    // holder wrapping OfferRoomListSupportContent to bottomSheetProvider rather
                    // than showing the content here.
                    Button.IconButton(
                        R.drawable.ic_whats_app,
                        onClick = { bottomSheetProvider(BottomSheetContentHolder(content = { OfferRoomListSupportContent() })) },
                    )
                }
                model.onClose?.let {
                    // The close icon exists only when onClose is non-null; back is always
                    // available.
                    Button.IconButton(R.drawable.ic_cross, onClick = it)
                }

            },
        )
        Divider(Mod.slab)
        // Null means not loaded yet, while an empty list still draws the header and optional
        // footer with no room sections.
        if (rooms == null) {
            ShowLoading()
        } else {
            // rememberLazyListState keeps the scroll position across recompositions of this view.
            LazyColumn(modifier = Modifier, state = rememberLazyListState()) {
                item {
                    RoomListHeader(model)
                }
                // No key is given to items, so each room's list item is identified by its
                // position.
                items(rooms) { room ->
                    RoomSection(
                        room = room,
                        bottomSheetProvider = bottomSheetProvider,
                    )
                }
                // The footer item is added only when onSomethingElse is non-null at composition;
                // the click lambda reads the property again at tap time through a safe call.
                if (model.onSomethingElse != null) {
                    item {
                        SomethingElse(onClick = { model.onSomethingElse?.invoke() })
                    }
                }
            }
        }
    }
}

/**
 * The default view model is keyed by room.id so each room gets its own instance; it is built from
 * the room's first upsell (may be null), an empty string and false, passed positionally in that
 * order.
 */
@Composable
private fun RoomSection(
    room: OfferRoomUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    luxPlusPackageSavingViewModel: LuxPlusPackageSavingViewModel = koinViewModel<LuxPlusPackageSavingViewModel>(
        key = room.id,
        parameters = {
            parametersOf(
                room.membershipContext?.firstUpsell,  "",
                false,
            )
        },
    )
) {
    // The saving block further down appears only after this collected value becomes non-null.
    val luxPlusState = luxPlusPackageSavingViewModel.uiModel.collectWhenStarted()
    // Sections stack top to bottom with normal spacing between each child: gallery, upsell tag,
    // tags, name, availability tags, description, savings, policy, deposit, price, warning,
    // flights, buttons.
    Column(
        modifier = Mod.stick,
        verticalArrangement = Arrangement.spacedBy(Spacing.normal),
        horizontalAlignment = Alignment.Start,
    ) {
        RenderOfferDetailsGalleryCarousel(
            media = room.media,
            height = 200.dp,
        )
        LuxPlusUpsellTag(
            membershipContext = room.membershipContext,
            isLuxPlusMember = room.isLuxPlusMember,
            modifier = Mod.brick
        )
        room.tags?.let { tags ->
            Box(modifier = Mod.brick) {
                TagsRow(
                    model = tags
                )
            }
        }
        Text(
            text = room.name,
            modifier = Mod.brick,
            style = LuxStyle.subHeading,
        )

        room.availableRoomsTagRowUiModel?.let {
            // This half spacer adds to the Column's normal spacedBy gap, so the availability tags
            // sit further below the name than other rows.
            VerticalSpacer(Spacing.half)
            Box(modifier = Mod.brick) {
                // remember is keyed on the tags value, so a later change to
                // availableRoomsTagRowUiModel for the same room is shown.
                TagsRow(model = remember(it) { it })
            }
        }
        room.description?.let {
            MarkdownText(
                text = it,
                style = LuxStyle.subscriptLite,
                modifier = Mod.brick
            )
        }
        // The savings block appears only once the per-room view model has produced a UI model.
        luxPlusState.value?.let {
            LuxPlusPackageSaving(
                uiModel = it,
                modifier = Mod.brick,
            )
        }

        room.cancellationPolicy?.let {
            CancellationPolicyElement(
                policy = it,
                offerType = room.offerType,
                modifier = Mod.brick,
                bottomSheetProvider = bottomSheetProvider,
            )
        }

        room.depositDetailsLabel?.let { depositLabel ->
            Box(
                modifier = Mod.brick
            ) {
                OfferDepositLabel(depositLabel, bottomSheetProvider)
            }
        }

        PriceBlock(
            model = room.priceSummary,
            modifier = Mod.brick,
            bottomSheetProvider = bottomSheetProvider
        )

        // A price warning is drawn as a full-width tinted block with inner padding, using only the
        // warning's text.
        room.priceWarning?.let { warning ->
            Text(
                modifier = Mod.brick
                    .fillMaxWidth()
                    .background(Lux.colors.backgrounds.tag)
                    .padding(Spacing.normal),
                text = warning.warning,
                style = LuxStyle.subscript,
            )
        }
        // The ATOL tooltip is nested in the flight block, so btnATOL is ignored for rooms without
        // a flightPackage; its onClick fires when the tooltip overlay is shown.
        room.flightPackage?.let { flightPackage ->
            Column(
                modifier = Mod.brick,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HotelAndFlightAvailable(flightPackage)
                room.btnATOL?.let { atol ->
                    ATOLTooltip(
                        bottomSheetProvider = bottomSheetProvider,
                        onOverlayShown = { atol.onClick() },
                    )
                }

            }
        }

        // Both buttons use weight(1f), so details and select split the row's width equally around
        // the double spacer.
        FullWidthRow(Mod.brick) {
            val details = room.btnDetails
            Button.Secondary(
                size = Button.Size.Medium,
                text = details.text,
                modifier = Modifier.weight(1f),
                onClick = { details.onClick() },
            )
            HorizontalSpacer(Spacing.double)


            val select = room.btnSelect
            // While loading is true the primary button is disabled, shows a spinner instead of its
            // text and has no click handler; select.enabled only applies once loading is false.
            if (select.loading.value) {
                Button.Primary(
                    size = Button.Size.Medium,
                    modifier = Modifier.weight(1f),
                    enabled = false,
                    colorScheme = select.colorScheme,
                ) {
                    CircularProgressIndicator()
                }
            } else {
                Button.Primary(
                    size = Button.Size.Medium,
                    text = select.text,
                    modifier = Modifier.weight(1f),
                    enabled = select.enabled,
                    colorScheme = select.colorScheme,
                    onClick = { select.onClick() },
                )
            }
        }
        // This trailing spacer also gets the Column's normal gap before it, separating one room
        // from the next.
        Spacer(Mod.stick)
    }
}

/**
 * Footer offering a search for other hotels: markdown text above a large secondary button aligned
 * to the end; onClick is passed through unchanged.
 */
@Composable
fun SomethingElse(
    onClick: () -> Unit
) {
    Column(
        modifier = Mod.stick
            .fillMaxWidth()
            .background(Palette.black8)
            .padding(vertical = Spacing.normal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        MarkdownText(
            stringResource(R.string.available_rooms_footer),
            modifier = Mod.block,
            style = LuxStyle.pageHeading
        )
        Button.Secondary(
            size = Button.Size.Large,
            text = stringResource(R.string.calendar_search_other_hotels),
            modifier = Mod.block.align(Alignment.End),
            onClick = onClick,
        )
    }
}

/**
 * Top of the room list: heading and count, the sold-out notice for the previously chosen room, and
 * the "all rooms" filter reset.
 */
@Composable
private fun RoomListHeader(model: RoomListUiModel) {
    // Each line below is drawn only when its model field is non-null, with half spacing between
    // the lines that remain.
    Column(
        modifier = Mod.block,
        verticalArrangement = Arrangement.spacedBy(Spacing.half),
    ) {
        model.heading?.let { Text(text = it, style = LuxStyle.pageHeading) }
        model.subheading?.let { Text(text = it, style = LuxStyle.body2) }
        // The sold-out notice shows its message plus a link; the link text stays clickable even
        // when its onClick is null, and then a tap does nothing.
        model.soldOut?.let { soldOut ->
            Text(text = soldOut.message, style = LuxStyle.body2)
            Text(
                text = soldOut.link.text,
                modifier = Modifier.clickable { soldOut.link.onClick?.invoke() },
                style = LuxStyle.controlLink,
            )
        }
        // This button's onClick takes a parameter, so the tap passes Unit.
        model.onViewAllRooms?.let { button ->
            Text(
                text = button.text,
                modifier = Modifier.clickable { button.onClick(Unit) },
                style = LuxStyle.controlLink,
            )
        }
    }
}

// PREVIEW
//region

@Composable
@Preview(heightDp = 600)
private fun RoomPricePreview() {
    // OfferRoomUiModel is built positionally here: empty id, name, no media, size text, the
    // preview cancellation policy and a single price, with enabled details and select buttons.
    PreviewTheme {
        RoomSection(room = OfferRoomUiModel(
            "", "Wonderful Garden View", emptyList(), "57sqm", null, UIPreview.cancellationPolicy, null,
            UIPreview.getSinglePrice(), null, null, null, UIButton<Unit>("Room details"),
            UIButton<Unit>("Select"), HotelType.UNKNOWN, null, null, false
        ), bottomSheetProvider = {})
    }
}

@Composable
@Preview(heightDp = 600)
private fun RoomSoldOutPreview() {
    PreviewTheme {
        // Same room as the price preview, but the price context is SOLD_OUT and the select button
        // reads "Sold out" with enabled set to false.
        RoomSection(room = OfferRoomUiModel(
            "", "Wonderful Garden View", emptyList(), "57sqm", null, UIPreview.cancellationPolicy, null,
            UIPreview.getSinglePrice().copy(context = AvailabilityContext.SOLD_OUT), null, null, null,
            UIButton<Unit>("Room details"), UIButton<Unit>("Sold out", enabled = false), HotelType.UNKNOWN,
            null, null, false
        ), bottomSheetProvider = {})
    }
}

//endregion
