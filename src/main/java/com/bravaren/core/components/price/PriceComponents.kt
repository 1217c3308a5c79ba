/*
 * Renders an offer's price section with Jetpack Compose. PriceBlock picks a layout from the
 * PriceBlockUiModel subtype. SinglePrice puts the price column beside an optional action button or
 * placeholder text. PackageWithFlights adds a departure-airport line from
 * RenderDepartureAirportInfo and shows the button only while the availability context reports
 * available. Both subtypes that show a price go through RenderSinglePrice, which stacks tags,
 * duration, a member or regular price, the valued-up-to row with its discount chip, the
 * struck-through full price and a breakdown entry. The button's loading flag is read from Compose
 * state during composition, so changing it recomposes the block; the previews cover the main
 * combinations.
 */
package com.bravaren.core.components.price

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.bravaren.core.components.loyalty.LuxMemberPrice
import com.bravaren.core.components.loyalty.LuxNonMemberPriceForMembers
import com.bravaren.core.components.loyalty.LuxPlusPrice
import com.bravaren.core.components.loyalty.LuxPlusPriceHorizontal
import com.bravaren.core.components.loyalty.LuxPlusSummaryUiModel
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.R
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.UIButtonColorScheme
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.ChipText
import com.bravaren.core.ui.components.ChipTextBoldBigText
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.offer.TagsRow
import com.bravaren.core.ui.resources.FlightResources
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.LuxTheme
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.rememberOfferTagsRowUiModel

import org.koin.androidx.compose.get

/**
 * Shows one caption line about the flight departure, chosen by the availability context.
 * flightResources defaults to a Koin get() lookup made during composition, so previews and tests
 * can pass their own instance instead. FLIGHT_OUT_OF_RANGE shows a message that ignores the
 * airport and cannot be clicked. FLIGHT_SAME_AIRPORT passes only the airport and is clickable.
 * Every other context passes airport, guests and the search flag, is clickable and adds
 * half-spacing below.
 */
@Composable
fun RenderDepartureAirportInfo(
    context: AvailabilityContext,
    departureAirport: String?,
    guests: String?,
    isFlightSearchAvailable: Boolean,
    onDepartureAirportClicked: () -> Unit,
    flightResources: FlightResources = get()
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The else arm also covers AVAILABLE, SOLD_OUT and any context added later, so a new
        // context value silently gets the "available" wording unless it is given its own arm here.
        when (context) {
            AvailabilityContext.FLIGHT_OUT_OF_RANGE -> Text(
                text = flightResources.departureDateIsTooFar(),
                style = LuxStyle.subscriptLite
            )

            // The same-airport text stays clickable, so the user can pick another departure
            // airport through onDepartureAirportClicked.
            AvailabilityContext.FLIGHT_SAME_AIRPORT -> Text(
                text = flightResources.departureAirportIsSame(departureAirport),
                style = LuxStyle.subscriptLite,
                modifier = Modifier.clickable { onDepartureAirportClicked() }
            )

            else -> Text(
                text = flightResources.departureAirportAvailable(
                    departureAirport,
                    guests,
                    isFlightSearchAvailable
                ),
                style = LuxStyle.subscriptLite,
                modifier = Modifier
                    .clickable { onDepartureAirportClicked() }
                    .padding(bottom = Spacing.half)
            )
        }
    }
}

/**
 * Entry point for the price area. A null model, or any subtype other than the two handled, leaves
 * an empty Box that still applies the caller's modifier. The button is used by both subtypes,
 * while buttonPlaceholder only appears for SinglePrice. onDepartureAirportClicked only reaches the
 * airport line of PackageWithFlights, and bottomSheetProvider is only forwarded to the breakdown
 * link inside RenderSinglePrice.
 */
@Composable
fun PriceBlock(
    model: PriceBlockUiModel?,
    modifier: Modifier = Modifier,
    originalPriceTextStyle: TextStyle = LuxStyle.subHeading,
    bottomSheetProvider: ((BottomSheetContentHolder) -> Unit)? = null,
    button: UIButton<Unit>? = null,
    buttonPlaceholder: String? = null,
    onDepartureAirportClicked: () -> Unit = {}
) {
    // The caller's modifier goes on this outer Box rather than on the inner rows, so padding or
    // sizing from the caller wraps every variant the same way.
    Box(modifier = modifier) {
        when (model) {
            is PriceBlockUiModel.SinglePrice -> FullWidthRow(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, false) measures the unweighted button and placeholder first and gives
                // the price the remaining width, without stretching it to fill. A long price
                // therefore shrinks or wraps rather than pushing the button off screen.
                Box(Modifier.weight(1f, false)) {
                    RenderSinglePrice(
                        model = model,
                        bottomSheetProvider = bottomSheetProvider,
                        originalPriceTextStyle = originalPriceTextStyle
                    )
                }
                if (button != null) {
                    // Reading loading.value subscribes this composition to the state, so flipping
                    // it swaps the two button forms. While loading, a disabled button with the
                    // same size and colour scheme, no text and an empty lambda keeps the slot in
                    // the row.
                    if (!button.loading.value) {
                        Button.Primary(
                            size = Button.Size.Medium,
                            text = button.text,
                            modifier = Modifier.wrapContentWidth(),
                            enabled = button.enabled,
                            colorScheme = button.colorScheme,
                            onClick = {
                                button.onClick()
                            }
                        )
                    } else {
                        Button.Primary(
                            size = Button.Size.Medium,
                            modifier = Modifier.wrapContentWidth(),
                            enabled = false,
                            colorScheme = button.colorScheme
                        ) {}
                    }
                }
                // The placeholder is checked independently of the button, so passing both shows
                // the button followed by the placeholder text.
                if (buttonPlaceholder != null) {
                    Text(
                        text = buttonPlaceholder,
                        style = LuxStyle.control,
                        modifier = Modifier.wrapContentWidth()
                    )
                }
            }

            is PriceBlockUiModel.PackageWithFlights -> {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // A non-null price gives three stacked parts: the airport line, normal
                    // spacing, then the price row with the button. A null price falls through to a
                    // single row holding only the airport line and the button.
                    if (model.price != null) {

                        // Arguments are positional and must stay in the order context, airport,
                        // guests, search flag, callback to match RenderDepartureAirportInfo.
                        RenderDepartureAirportInfo(
                            model.context,
                            model.flightDepartureAirport,
                            model.flightGuests,
                            model.isFlightSearchAvailable,
                            onDepartureAirportClicked
                        )
                        // This spacer only exists in the priced layout. The price-less layout puts
                        // the airport text on the same row as the button instead.
                        VerticalSpacer(Spacing.normal)
                        // Bottom alignment lines the button up with the last line of the price
                        // column, not its centre.
                        FullWidthRow(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // Unlike the SinglePrice branch, the price column here is not wrapped
                            // in a weighted Box, so it is measured at its natural width before the
                            // button.
                            RenderSinglePrice(
                                model = model,
                                bottomSheetProvider = bottomSheetProvider,
                                originalPriceTextStyle = originalPriceTextStyle
                            )
                            // show button
                            if (model.context.isAvailable()) {
                                // When model.context.isAvailable() is false, the button is omitted
                                // even if one is supplied and even while it is loading.
                                if (button != null) {
                                    if (!button.loading.value) {
                                        Button.Primary(
                                            size = Button.Size.Medium,
                                            text = button.text,
                                            enabled = button.enabled,
                                            colorScheme = button.colorScheme,
                                            onClick = {
                                                button.onClick()
                                            }
                                        )
                                    } else {
                                        Button.Primary(
                                            size = Button.Size.Medium,
                                            enabled = false,
                                            colorScheme = button.colorScheme
                                        ) {}
                                    }
                                }
                            }
                        }
                    } else {
                        // Price-less layout: the airport text gets all remaining width, and the
                        // button sits at the right, vertically centred.
                        FullWidthRow(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) with the default fill stretches the airport box across
                            // the space the button leaves, so the button always hugs the right
                            // edge.
                            Box(
                                Modifier.weight(1f)
                            ) {
                                RenderDepartureAirportInfo(
                                    model.context,
                                    model.flightDepartureAirport,
                                    model.flightGuests,
                                    model.isFlightSearchAvailable,
                                    onDepartureAirportClicked
                                )

                            }
                            // The double-width spacer is added only together with the button. An
                            // unavailable context therefore leaves no stray gap at the right edge.
                            if (model.context.isAvailable()) {
                                // show button
                                HorizontalSpacer(Spacing.double)
                                if (button != null) {
                                    if (!button.loading.value) {
                                        Button.Primary(
                                            size = Button.Size.Medium,
                                            text = button.text,
                                            enabled = button.enabled,
                                            colorScheme = button.colorScheme,
                                            onClick = {
                                                button.onClick()
                                            }
                                        )
                                    } else {
                                        Button.Primary(
                                            size = Button.Size.Medium,
                                            enabled = false,
                                            colorScheme = button.colorScheme
                                        ) {}
                                    }
                                }
                            }

                        }

                    }
                }
            }

            else -> {}
        }
    }
}

/**
 * Builds the vertical price column shared by both subtypes from fields of the base
 * PriceBlockUiModel. The opt-in covers FlowRow. The order is: tags, duration label, price section
 * (only when price is non-null), valued-up-to with discount, struck-through full price, then the
 * breakdown entry. Each part is skipped when its field is null.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RenderSinglePrice(
    model: PriceBlockUiModel,
    bottomSheetProvider: ((BottomSheetContentHolder) -> Unit)? = null,
    originalPriceTextStyle: TextStyle
) {
    Column {
        // Tags come first, followed by half-spacing. The row model is built through a
        // remember-based helper so it is not rebuilt on every recomposition with the same tags.
        model.tags?.let { tags ->
            TagsRow(rememberOfferTagsRowUiModel(tags))
            VerticalSpacer(Spacing.half)
        }
        model.durationLabel?.let {
            Text(text = it, style = LuxStyle.captionLite)
        }
        // Copying luxPlusSummary into a local val lets the null and membership checks below hold
        // for its later uses in this function.
        val luxPlusSummary = model.luxPlusSummary
        // The price decision runs as follows. A member with a luxPlusPrice gets a member layout.
        // Everyone else gets the original price, plus a member-price teaser when it is allowed.
        // For example, isLuxPlusMember = false, showPriceForNonMembers = true and luxPlusPrice
        // "$1,499" render "$1,999" and then the "$1,499" member line.
        if (model.price != null) {
            // Both conditions are required. A member whose summary has no luxPlusPrice falls to
            // the regular branch and sees the original price.
            if (luxPlusSummary?.luxPlusPrice != null && luxPlusSummary.isLuxPlusMember) {
                // isHorizontalPrice is only consulted for members with a luxPlusPrice. The
                // horizontal form never adds the non-member price line, whatever isMemberOnlyPrice
                // says.
                if (luxPlusSummary.isHorizontalPrice) {
                    LuxPlusPriceHorizontal(
                        luxPlusSummary.luxPlusPrice,
                        model.priceUnit
                    )
                } else {
                    // The vertical member price gets Mod.stick and the unit. Its click handler
                    // forwards to the summary's onClick, which does nothing when onClick is null.
                    LuxPlusPrice(
                        luxPlusSummary.luxPlusPrice,
                        Mod.stick,
                        model.priceUnit
                    ) {
                        // The callback is read through model.luxPlusSummary at click time, so a
                        // null onClick turns the click into a no-op.
                        model.luxPlusSummary?.onClick?.invoke()
                    }
                    // When the member price is not member-only, the regular price is shown under
                    // it as well. With isMemberOnlyPrice = true, only "$1,499" is shown.
                    if (!luxPlusSummary.isMemberOnlyPrice) {
                        LuxNonMemberPriceForMembers(model.price)
                    }
                }
            } else {
                // FlowRow lets the save-up-to chip drop to a new line when the price and chip do
                // not fit side by side.
                FlowRow(
                    horizontalArrangement = Arrangement.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    OriginalPrice(model.price, model.priceUnit, originalPriceTextStyle)
                    // The half spacer sits inside the let, so there is no gap when saveUpToLabel
                    // is null.
                    model.saveUpToLabel?.let { saveUpToLabel ->
                        HorizontalSpacer(Spacing.half)
                        ChipTextBoldBigText(
                            saveUpToLabel,
                            Lux.colors.backgrounds.highlight
                        )
                    }
                }


                // The teaser price is non-null only when showPriceForNonMembers is true and
                // luxPlusPrice is present. If showPriceForNonMembers is true but luxPlusPrice is
                // null, price stays null and no teaser is drawn.
                val price = if (luxPlusSummary?.showPriceForNonMembers == true) {
                    luxPlusSummary.luxPlusPrice
                } else {
                    null
                }
                if (price != null) {
                    // The teaser reuses originalPriceTextStyle and the same unit, so it matches
                    // the regular price above it. The onClick is passed through as is and may be
                    // null.
                    LuxMemberPrice(
                        price,
                        model.priceUnit,
                        originalPriceTextStyle,
                        true,
                        model.luxPlusSummary?.onClick
                    )
                }
            }
        }

        // The member discount replaces the model's discount only for members with a non-null
        // luxPlusDiscount. For a member with "25% OFF" over a model "100% OFF", the chip shows
        // "25% OFF"; a non-member sees "100% OFF". This is computed even when price is null.
        val discount = if (luxPlusSummary?.luxPlusDiscount != null && luxPlusSummary.isLuxPlusMember) {
            luxPlusSummary.luxPlusDiscount
        } else {
            model.discount
        }
        // The discount chip only appears inside this row. When valuedUpTo is null, the discount is
        // not shown anywhere, even if it is non-null.
        model.valuedUpTo?.let {
            VerticalSpacer(Spacing.half)
            RenderValuedUpTo(it, discount, LuxStyle.captionMedium)
            VerticalSpacer(Spacing.half)
        }
        // The full price is drawn struck through, so it reads as the former price, and it is
        // followed by half-spacing.
        model.fullPrice?.let {
            Text(
                text = it,
                style = LuxStyle.captionMedium,
                textDecoration = TextDecoration.LineThrough
            )
            VerticalSpacer(Spacing.half)
        }
        // Nothing is drawn unless both breakdown and its label are non-null. If the inner
        // breakdown details exist, the whole breakdown model goes to the link, which gets the
        // bottom-sheet provider. Otherwise only the label is shown as taxes-and-fees text, with a
        // null second argument.
        model.breakdown?.label?.let { label ->
            if (model.breakdown!!.breakdown != null) {
                PriceBreakdownLink(model.breakdown, model.showExtraGuestPolicyLink, bottomSheetProvider)
            } else {
                TaxesAndFees(label, null)
            }
        }
    }
}

/**
 * Builds a two-span price string. The price span takes textStyle's colour with zero letter
 * spacing. The unit span is nested on top without popping, so it keeps the zero letter spacing but
 * switches to primaryContent colour at caption size. A null priceUnit falls back to the
 * price_total_suffix string resource.
 */
@Composable
fun OriginalPrice(price: String?, priceUnit: String?, textStyle: TextStyle) {
    Text(
        buildAnnotatedString {
            pushStyle(
                style = SpanStyle(
                    color = textStyle.color,
                    letterSpacing = 0.sp
                )
            )
            // The price is appended under the first pushed style only.
            append(price)
            pushStyle(
                style = SpanStyle(
                    color = Lux.colors.primaryContent,
                    fontSize = LuxStyle.caption.fontSize
                )
            )
            // The separating space is inside the smaller unit span, so the gap scales with the
            // unit text rather than the price.
            append(" ")
            append(priceUnit ?: stringResource(R.string.price_total_suffix))
        },
        style = textStyle
    )

}

/**
 * Lays out the valued-up-to text with an optional discount chip, aligned on their text baselines
 * even though they use different styles. A null discount shows the text alone. chipTextPaddings
 * overrides the chip's padding only when non-null.
 */
@Composable
fun RenderValuedUpTo(
    valuedUpTo: String,
    discount: String?,
    style: TextStyle = LuxStyle.caption,
    chipTextPaddings: PaddingValues? = null
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // alignByBaseline here and on the chip overrides the row's Top alignment for these two
        // children, which keeps their baselines level.
        Text(
            text = valuedUpTo,
            style = style,
            color = Lux.colors.mainContent,
            modifier = Modifier.alignByBaseline()
        )
        // The spacer is added inside the let, so no gap remains when discount is null.
        discount?.let {
            HorizontalSpacer(Spacing.half)
            // The chip is composed inside LuxTheme with darkTheme = false, so the Lux.colors
            // values it reads come from that theme scope rather than from the surrounding one.
            LuxTheme(darkTheme = false) {
                // The two calls differ only in the paddings argument. A null chipTextPaddings
                // omits it, so ChipText keeps its own default paddings.
                if (chipTextPaddings == null) {
                    ChipText(
                        modifier = Modifier.alignByBaseline(),
                        text = discount,
                        style = LuxStyle.tag.copy(color = Lux.colors.material.onSecondary),
                        backgroundColor = Lux.colors.backgrounds.highlight
                    )
                } else {
                    ChipText(
                        modifier = Modifier.alignByBaseline(),
                        text = discount,
                        style = LuxStyle.tag.copy(color = Lux.colors.material.onSecondary),
                        backgroundColor = Lux.colors.backgrounds.highlight,
                        paddings = chipTextPaddings
                    )
                }
            }
        }
    }
}

/**
 * Compact price summary: an optional duration-and-guests line above a row with the price, its
 * suffix and an optional discount chip. isLuxPlusPrice switches the price and suffix to the
 * loyalty palette colour. A null priceFormatted drops the price text but still shows the chip.
 */
@Composable
fun CompactPrice(
    priceFormatted: String?,
    suffix: String?,
    durationAndGuests: String?,
    discountFormatted: String?,
    isLuxPlusPrice: Boolean,
) {
    Column {
        if (durationAndGuests != null) {
            Text(
                text = durationAndGuests,
                style = LuxStyle.subscript
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (priceFormatted != null) {
                // Color.Unspecified makes the Text fall back to body2Medium's colour. In the
                // suffix span, merging an unspecified colour keeps the colour from caption's span
                // style.
                val textColor = if (isLuxPlusPrice) Palette.loyalty else Color.Unspecified
                Text(
                    text = buildAnnotatedString {
                        append(priceFormatted)
                        // The space is always appended. A null or empty suffix therefore leaves a
                        // trailing space after the price, as in the preview with suffix "".
                        append(" ")
                        // The suffix uses caption size and weight merged with the chosen colour,
                        // so it renders smaller than the body2Medium price.
                        withStyle(LuxStyle.caption.toSpanStyle().plus(SpanStyle(color = textColor))) {
                            append(suffix.orEmpty())
                        }
                    },
                    style = LuxStyle.body2Medium,
                    color = textColor
                )
            }
            // The discount chip uses the bold big-text chip with Mod.stick, and it follows the
            // price with half-spacing only when a discount is given.
            discountFormatted?.let { discountFormatted ->
                HorizontalSpacer(Spacing.half)
                ChipTextBoldBigText(
                    discountFormatted,
                    Lux.colors.backgrounds.highlight,
                    Mod.stick
                )
            }
        }

    }
}

/**
 * Shows a SinglePrice without and with a button, so the weighted price box can be compared when
 * nothing sits to its right.
 */
@Preview
@Composable
private fun PreviewPrices1() {
    PreviewTheme {
        Column {
            // Without a button or placeholder, the price column is alone in the row.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, luxPlusSummary = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                )
            )
            // Spacer separating the two preview blocks.
            VerticalSpacer(Spacing.normal)
            // With loading false, the Book button is enabled and shows its text to the right of
            // the price.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, luxPlusSummary = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ),
                button = UIButton<Unit>(
                    text = "Book",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                )
            )
        }
    }
}

/**
 * Covers a SinglePrice with a provider and a button, plus PackageWithFlights under several
 * availability contexts and loading states.
 */
@Preview
@Composable
private fun PreviewPrices2() {
    PreviewTheme {
        Column {
            // A non-null bottomSheetProvider changes nothing here, because breakdown is null and
            // no breakdown entry is drawn.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, luxPlusSummary = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ),
                bottomSheetProvider = {},
                button = UIButton<Unit>(
                    text = "Book",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                )
            )
            // Spacer between the single-price and package previews.
            VerticalSpacer(Spacing.normal)

            // Available package with a price: airport line, then price with the Check Flights
            // button aligned to the bottom.
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null, luxPlusSummary = null,
                    context = AvailabilityContext.AVAILABLE,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ), bottomSheetProvider = {},
                button = UIButton<Unit>(
                    text = "Check Flights",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                )
            )
            // Spacer before the loading variant.
            VerticalSpacer(Spacing.normal)

            // loading = true renders the disabled, text-less button form, so "Checking..." is not
            // shown.
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null, luxPlusSummary = null,
                    context = AvailabilityContext.AVAILABLE,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ),
                button = UIButton<Unit>(
                    text = "Checking...",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(true),
                    onClick = {}
                )
            )
            // Spacer before the sold-out variant.
            VerticalSpacer(Spacing.normal)

            // SOLD_OUT with a loading button: the button appears only if isAvailable() is true for
            // this context.
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null, luxPlusSummary = null,
                    context = AvailabilityContext.SOLD_OUT,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ),
                button = UIButton<Unit>(
                    text = "Checking...",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(true),
                    onClick = {}
                )
            )
            // Spacer before the same-airport variant.
            VerticalSpacer(Spacing.normal)

            // FLIGHT_SAME_AIRPORT selects the same-airport message, which stays clickable.
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null, luxPlusSummary = null,
                    context = AvailabilityContext.FLIGHT_SAME_AIRPORT,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ),
                button = UIButton<Unit>(
                    text = "Check Flights",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                )
            )
            // Spacer before the out-of-range variants.
            VerticalSpacer(Spacing.normal)


            // FLIGHT_OUT_OF_RANGE with a button: the airport line ignores airport and guests, and
            // the button still depends on isAvailable().
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null, luxPlusSummary = null,
                    context = AvailabilityContext.FLIGHT_OUT_OF_RANGE,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                ),
                button = UIButton<Unit>(
                    text = "Book",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                )
            )
            // Spacer before the button-less out-of-range case.
            VerticalSpacer(Spacing.normal)

            // The same out-of-range model without a button, which leaves the price row with the
            // price only.
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null, luxPlusSummary = null,
                    context = AvailabilityContext.FLIGHT_OUT_OF_RANGE,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                )
            )
        }
    }
}

/**
 * Checks longer price strings that carry a currency code, with no bottom-sheet provider.
 */
@Preview
@Composable
private fun PreviewPrices3() {
    PreviewTheme {
        // valuedUpTo and discount are both set, so the chip "100% OFF" sits beside "$6000 AUD
        // DAY".
        val model = PriceBlockUiModel.SinglePrice(
            priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
            breakdown = null, luxPlusSummary = null,
            price = "$1,999 AUD",
            fullPrice = "$2,499 AUD",
            discount = "100% OFF",
            valuedUpTo = "$6000 AUD DAY",
            durationLabel = "3 nights",
        )
        // A single block in a Column, matching the other previews' container.
        Column {
            // With bottomSheetProvider null and breakdown null, the breakdown row is skipped.
            PriceBlock(
                model = model,
                bottomSheetProvider = null
            )
        }
    }
}

/**
 * Non-member combinations. isLuxPlusMember = false always takes the regular branch, so
 * isMemberOnlyPrice has no effect and the chip shows the model's "100% OFF".
 */
@Preview
@Composable
private fun PreviewLuxPlusPrices1() {
    PreviewTheme {
        Column {
            // showPriceForNonMembers = true adds the "$1,499" member teaser under "$1,999".
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = false,
                        isMemberOnlyPrice = true,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = true
                    )
                )
            )
            // Spacer between non-member cases.
            VerticalSpacer(Spacing.normal)
            // showPriceForNonMembers = false leaves only the original price.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = false,
                        isMemberOnlyPrice = true,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = false
                    )
                )
            )
            // Spacer before the not-member-only cases.
            VerticalSpacer(Spacing.normal)

            // The same teaser case as the first block, with isMemberOnlyPrice = false, which
            // renders identically for a non-member.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = false,
                        isMemberOnlyPrice = false,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = true
                    )
                )
            )
            // Spacer before the last non-member case.
            VerticalSpacer(Spacing.normal)

            // Teaser hidden and not member-only: only "$1,999" appears, the same as the second
            // block.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = false,
                        isMemberOnlyPrice = false,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = false
                    )
                )
            )
            // Trailing spacer after the last non-member block.
            VerticalSpacer(Spacing.normal)


        }
    }
}

@Preview
@Composable
private fun PreviewLuxPlusPrices2() {
    PreviewTheme {
        Column {
            // Member, vertical, member-only: "$1,499" via LuxPlusPrice without the non-member
            // line, and the chip switches to "25% OFF".
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = true,
                        isMemberOnlyPrice = true,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = false
                    )
                )
            )
            // Spacer before the member package case.
            VerticalSpacer(Spacing.normal)

            // Member pricing inside a priced, available package: airport line, member price and
            // Check Flights button; the airport click is a no-op.
            PriceBlock(
                PriceBlockUiModel.PackageWithFlights(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null, tags = null,
                    context = AvailabilityContext.AVAILABLE,
                    flightDepartureAirport = "SFC",
                    isFlightSearchAvailable = true,
                    flightGuests = "2 guests",
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = true,
                        isMemberOnlyPrice = true,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = false
                    )
                ),

                button = UIButton<Unit>(
                    text = "Check Flights",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                ),
                onDepartureAirportClicked = {
                }
            )
            // Spacer before the member SinglePrice with a button.
            VerticalSpacer(Spacing.normal)


            // Member-only vertical price beside an enabled Book button in the weighted SinglePrice
            // row.
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        isHorizontalPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = true,
                        isMemberOnlyPrice = true,
                        luxPlusDiscount = "25% OFF",
                        showPriceForNonMembers = false
                    )
                ),
                button = UIButton<Unit>(
                    text = "Book",
                    colorScheme = UIButtonColorScheme.Default,
                    enabled = true,
                    loading = mutableStateOf(false),
                    onClick = {}
                )
            )
            // Spacer before the horizontal member case.
            VerticalSpacer(Spacing.normal)

            // isHorizontalPrice = true takes LuxPlusPriceHorizontal. luxPlusDiscount is null, so
            // the chip falls back to the model's "100% OFF".
            PriceBlock(
                PriceBlockUiModel.SinglePrice(
                    priceUnit = null, hotelType = null, saveUpToLabel = null, displayBreakdown = false,
                    breakdown = null,
                    price = "$1,999",
                    fullPrice = "$2,499",
                    discount = "100% OFF",
                    valuedUpTo = "$6000 DAY",
                    durationLabel = "3 nights",
                    luxPlusSummary = LuxPlusSummaryUiModel(
                        luxPlusDiscount = null, isMemberOnlyPrice = false, onClick = null,
                        luxPlusPrice = "$1,499",
                        isLuxPlusMember = true,
                        isHorizontalPrice = true,
                        showPriceForNonMembers = true
                    )
                )
            )
            // Spacer before the compact price preview.
            VerticalSpacer(Spacing.normal)

            // CompactPrice with an empty suffix and isLuxPlusPrice = false: the default-coloured
            // price, a trailing space and a "30% off" chip under the description line.
            CompactPrice(
                priceFormatted = "9 Nights $3,495",
                suffix = "",
                durationAndGuests = "Stay Paris in inspired luxury",
                discountFormatted = "30% off",
                isLuxPlusPrice = false
            )
        }
    }
}
