/*
 * Renders the screen that lists the package options for an offer with Jetpack Compose.
 * OfferPackagesPage reads the view model's state and package list and passes them to
 * OfferPackagesView, along with the view model's airport-selection method. OfferPackagesView draws
 * a toolbar, a divider and a lazy list: a header comes first, then one bordered PackageSection per
 * option. Support, inclusions, deposit and price details open through the caller's
 * bottomSheetProvider, which receives a BottomSheetContentHolder wrapping the composable to show.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.bravaren.android.jupiter.base.R
import com.bravaren.android.jupiter.base.ui.ATOLTooltip
import com.bravaren.android.jupiter.base.ui.RoomInclusions
import com.bravaren.android.jupiter.base.ui.partnerships.OfferPartnershipLabel
import com.bravaren.android.jupiter.offer.feature.amenities.AmenitiesList
import com.bravaren.android.jupiter.offer.feature.booking.common.CancellationPolicyElement
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabel
import com.bravaren.core.components.loyalty.LuxPlusUpsellTag
import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipTextBold
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.offer.PromotedLabel
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.domain.model.order.OrderInclusions
import com.bravaren.android.jupiter.offer.feature.booking.common.SheetInclusionsBody
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.withoutFontPadding
import com.bravaren.core.ui.utils.asDiscount

@Composable
fun OfferPackagesPage(bottomSheetProvider: (BottomSheetContentHolder) -> Unit, vm: OfferPackageViewModel) {
    // Both vm.state.value and vm.packages.value are read here during composition, and each read
    // gets its current value.
    val state = vm.state.value
    // When state is null the page emits nothing at all, not even a loading indicator. The spinner
    // appears only once state exists and packages is still null.
    if (state != null) {
        // vm::selectAirport is a bound reference. It is passed through to each option's flight
        // PriceBlock as its departure-airport click handler.
        OfferPackagesView(state, vm.packages.value, bottomSheetProvider, vm::selectAirport)
    }
}

@Composable
fun OfferPackagesView(
    model: SelectPackageUiModel,
    packages: PackageOptionsUiModel?,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    selectAirport: () -> Unit
) {
    // A null package list swaps the whole screen for the loading indicator, so the toolbar is not
    // shown until options arrive.
    if (packages == null) {
        ShowLoading()
    } else {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each toolbar slot draws only the pieces whose model field is present. For example,
            // with onBack null the start slot is empty, and with title and subtitle both null the
            // content slot is blank.
            LuxToolbar(
                startComposable = {
                    model.onBack?.let { back ->
                        Button.IconButton(icon = R.drawable.ic_back, onClick = back)
                    }
                },
                contentComposable = {
                    model.title?.let { title ->
                        Text(
                            text = title,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            maxLines = 1,
                            style = LuxStyle.body2Medium
                        )
                    }
                    model.subtitle?.let { subtitle ->
                        Text(
                            text = subtitle,
                            style = LuxStyle.captionLite
                        )
                    }
                },
                endComposable = {
                    if (model.isSupportLinkEnabled) {
                        // The click lambda is remembered with bottomSheetProvider as the key, so
                        // it is built again only when the provider changes. A tap asks for a sheet
                        // that shows OfferPackagesSupportContent.
                        Button.IconButton(
                            onClick = remember(bottomSheetProvider) { { bottomSheetProvider(BottomSheetContentHolder(content = { OfferPackagesSupportContent() })) } },
                            icon = R.drawable.ic_whats_app
                        )
                    }
                    model.onClose?.let { onClick ->
                        Button.IconButton(
                            onClick = onClick,
                            icon = R.drawable.ic_cross
                        )
                    }
                }
            )
            Divider(modifier = Mod.slab)
            // The header is item 0, so option i of packages.options sits at list index i + 1.
            LazyColumn(modifier = Mod.stick, state = rememberLazyListState()) {
                item {
                    OfferPackagesHeader(model, packages)
                }
                // No key is given, so rows are identified by position in packages.options.
                items(packages.options) { option ->
                    PackageSection(
                        option,
                        bottomSheetProvider,
                        selectAirport
                    )
                }
            }
        }
    }
}

/**
 * Draws one option as a bordered, padded card. From top to bottom it holds the number and savings
 * row, the details column, the deposit label, the first partnership, the hotel-only price, an
 * optional hotel-and-flight price and an optional ATOL tooltip.
 */
@Composable
private fun PackageSection(
    model: PackageOptionUiModel,
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    selectAirport: () -> Unit
) {
    Column(
        modifier = Mod.block.border(BorderStroke(1.dp, Lux.colors.disabledContent))
            .padding(Spacing.double),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FullWidthRow {
            // When number is null, an empty Box takes its place, so the savings chip is still the
            // row's second child.
            model.number?.let { number ->
                Text(
                    text = number,
                    style = LuxStyle.tagLite.copy(
                        fontWeight = FontWeight.Medium,
                    )
                )
            } ?: Box(contentAlignment = Alignment.TopStart) { }
            // The chip text is built here: "Save up to " plus saveUpTo formatted by asDiscount
            // with the option's currency.
            model.saveUpTo?.let { saveUpTo ->
                ChipTextBold(
                    text = "Save up to ${saveUpTo.asDiscount(model.currency, false)}",
                    backgroundColor = Lux.colors.backgrounds.highlight
                )
            }
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.normal)
        ) {
            // Only the presence of a promotion is checked; its contents are not read here.
            if (model.promotion != null) {
                PromotedLabel()
            }
            Text(
                model.title,
                style = LuxStyle.bodyMedium.withoutFontPadding()
            )

            // The upsell tag is always added and is given the membership context and member flag
            // unchanged.
            LuxPlusUpsellTag(
                membershipContext = model.membershipContext,
                isLuxPlusMember = model.isLuxPlusMember,
                modifier = Mod.stick
            )

            model.tags?.let { tags -> TagsRow(model = tags) }
            model.amenities?.let {
                AmenitiesList(amenities = it, modalTrigger = "package")
            }
            // Each block in this column is skipped when its model field is null, and the items are
            // spaced Spacing.normal apart.
            model.inclusions?.let {
                RoomInclusions(
                    it,
                    model.membershipContext,
                    false,
                    onLuxPlusInfoClick = { upsell ->
                        model.onClickLuxPlus(upsell)
                    },
                    onShowAllInclusionsClicked = {
                        model.viewAllInclusionsClicked()
                        bottomSheetProvider(BottomSheetContentHolder {
                            InclusionsSheetContent(it)
                        })
                    })
            }
            // The policy element always gets HotelType.UNKNOWN and isPromoted false, whatever
            // model.promotion holds.
            model.cancellationPolicy?.let { policy ->
                CancellationPolicyElement(
                    policy = policy,
                    offerType = HotelType.UNKNOWN,
                    isPromoted = false,
                    bottomSheetProvider = bottomSheetProvider
                )
            }
        }
        model.depositDetailsLabel?.let {
            OfferDepositLabel(uiModel = it, bottomSheetProvider = bottomSheetProvider)
        }
        // Only the first partnership is shown. A null or empty list shows no label and adds no
        // extra spacer.
        model.partnerships?.firstOrNull()
            ?.let { partnership ->
                OfferPartnershipLabel(partnership, true)
                // This spacer and the one below both run when a partnership is shown, so the gap
                // before the divider is two Spacing.normal units.
                VerticalSpacer(Spacing.normal)
            }
        VerticalSpacer(Spacing.normal)
        Divider()
        Spacer(Mod.stick)
        Text(
            stringResource(id = R.string.label_hotel_package),
            style = LuxStyle.body2Medium
        )
        // The hotel-only price block is always drawn. It is the only one that is given a button
        // placeholder.
        PriceBlock(
            model = model.priceSummary,
            bottomSheetProvider = bottomSheetProvider,
            button = model.priceSummaryButton,
            buttonPlaceholder = model.priceSummaryButtonPlaceholder
        )

        // The flight section, with its divider, plane icon and label, appears only when
        // flightSummary is non-null.
        model.flightSummary?.let { flightSummary ->
            VerticalSpacer(Spacing.double)
            Divider()
            VerticalSpacer(Spacing.double)
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // contentDescription is null, so accessibility services skip the icon and read
                // only the label next to it.
                Icon(
                    painter = painterResource(R.drawable.ic_plane),
                    contentDescription = null,
                    modifier = Modifier
                        .size(Spacing.double)
                        .padding(bottom = 2.dp)
                )
                HorizontalSpacer(width = Spacing.half)
                Text(
                    stringResource(id = R.string.label_hotel_and_flight_package),
                    style = LuxStyle.body2Medium
                )
            }
            // Only this price block gets onDepartureAirportClicked, so airport selection is
            // reachable only from options that have a flight summary.
            PriceBlock(
                model = flightSummary,
                onDepartureAirportClicked = selectAirport,
                button = model.flightSummaryButton,
                bottomSheetProvider = bottomSheetProvider
            )
        }

        model.btnATOL?.let {
            VerticalSpacer(Spacing.normal)
            // The ATOL button's onClick runs when the tooltip's overlay is shown, not when a
            // separate button is tapped.
            ATOLTooltip(
                bottomSheetProvider = bottomSheetProvider,
                onOverlayShown = {
                    it.onClick()
                }
            )
        }
    }
}

/**
 * Top of the package list: heading, the chosen room, its size and how many options follow, then
 * the "rooms left" tags when there are any.
 */
@Composable
private fun OfferPackagesHeader(model: SelectPackageUiModel, packages: PackageOptionsUiModel) {
    Column(
        modifier = Mod.block,
        verticalArrangement = Arrangement.spacedBy(Spacing.half),
    ) {
        Text(text = model.heading, style = LuxStyle.pageHeading)
        Text(text = model.roomTitle, style = LuxStyle.body2Medium)
        // heading, roomTitle and subheading are always shown. roomSize and the rooms-left tags are
        // left out when null.
        packages.roomSize?.let { Text(text = it, style = LuxStyle.body2) }
        Text(text = packages.subheading, style = LuxStyle.body2)
        packages.availableRoomsTagRow?.let { TagsRow(model = it) }
    }
}

/**
 * All inclusions of a package, shown in a bottom sheet.
 */
@Composable
private fun InclusionsSheetContent(inclusions: OrderInclusions) {
    SheetInclusionsBody(inclusions = inclusions, modifier = Mod.bucket)
}

//region PREVIEW

@Composable
private fun OfferPackagesPreview() {
    PreviewTheme {
        // Passing null packages means this preview renders only the loading indicator.
        OfferPackagesView(SelectPackageUiModel({}, {}, "title", "subtitle", "heading", "roomTitle", false), null, {}, {})
    }
}

//endregion
