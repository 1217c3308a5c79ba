/*
 * Renders a year-by-year availability calendar for an offer. The page entry point reads state from
 * the view model and passes it to a stateless view, which draws a toolbar, the header controls and
 * a scrolling list of years. Each year shows a price summary and a three-column grid of months.
 * State (yearly, header, snack) flows down, and user actions flow back up as view-model method
 * references. Snackbar messages are shown or hidden as a side effect of the snack value, and a
 * loading indicator replaces the list while the yearly model is null.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.utils.EMPTY_ANNOTATED
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.HorizontalSpacer
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FixedVerticalGrid
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.ScrollLazyColumn
import com.bravaren.core.ui.offer.PromotedLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.theme.clickableIf
import com.bravaren.core.ui.utils.amountStyled
import com.bravaren.core.ui.utils.color
import org.koin.androidx.compose.get

@Composable
fun CalendarYearlyPage(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    vm: OfferCalendarViewModel,
    provider: SnackbarProvider = get()
) {
    // These delegated reads subscribe this composable to the view model's state holders, so any
    // change recomposes the view with fresh values.
    val yearly by vm.yearly
    val header by vm.header
    val snack by vm.snack
    CalendarYearlyView(
        bottomSheetProvider,
        yearly,
        header,
        vm.isSupportLinkEnabled,
        vm::onPageClose,
        vm::onFilterByRoom,
        vm::onChangeDuration,
        vm::onChangeOccupancy,
        vm::onToggleLuxPlus
    )
    // Keyed on snack, the effect restarts whenever the message changes. A non-null value is shown
    // with its own config, and null hides whatever snackbar is on screen.
    LaunchedEffect(snack) {
        snack?.let { provider.show(it.message, it.config) } ?: provider.hide()
    }
}

@Composable
fun CalendarYearlyView(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    model: CalendarYearlyUiModel?,
    header: CalendarHeaderUiModel,
    isSupportLinkEnabled: Boolean,
    onClose: () -> Unit,
    onFilterByRoom: () -> Unit,
    onChangeDuration: () -> Unit,
    onChangeOccupancy: () -> Unit,
    onToggleLuxPlus: (Boolean) -> Unit
) {
    // Back presses go to the same close callback as the cross button, so both paths end in
    // onPageClose.
    BackHandler(onBack = onClose)
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        LuxToolbar(
            endComposable = {
                if (isSupportLinkEnabled) {
                    // The support button appears only when the view model enables the link.
                    // Tapping it does not open a sheet here: it hands a holder wrapping the
                    // support content to the caller's bottom sheet provider.
                    Button.IconButton(
                        icon = R.drawable.ic_whats_app, onClick = {
                            bottomSheetProvider(BottomSheetContentHolder {
                                CalendarYearlySupportContent()
                            })
                        }
                    )
                }
                Button.IconButton(
                    icon = R.drawable.ic_cross, onClick = onClose
                )
            }
        )
        CalenderHeaderView(
            header,
            onFilterByRoom = onFilterByRoom,
            onChangeDuration = onChangeDuration,
            onChangeOccupancy = onChangeOccupancy,
            onToggleLuxPlus = onToggleLuxPlus
        )

        // A non-null model draws the list and footer, and null falls through to the loading
        // indicator below, so exactly one of the two is shown.
        if (model != null) {
            // A single CalendarMode, built from the header's max capacity, is shared by every year
            // section and month cell and also draws the footer under the list.
            val mode = CalendarMode(header.maxCapacity)
            // weight(1f) makes the list fill the height left after the toolbar and header, which
            // keeps the footer below it on screen. The scroll target and listener come from the
            // model, so the view model controls the scroll position.
            ScrollLazyColumn(
                modifier = Mod.stick.weight(1f),
                model.years,
                scrollTo = model.scrollTo,
                listener = model.listener
            ) {
                YearSection(header, it, mode)
            }
            mode.MaxCapacityFooter()
        }
        if (model == null) ShowLoading()
    }
}

@Composable
private fun YearSection(header: CalendarHeaderUiModel, year: CalendarYearUiModel, mode: CalendarMode) {
    Column(
        modifier = Mod.block,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The loyalty flag switches price, colors, label image and average together. With loyalty
        // on, loyaltyPrice and loyaltyAverage are drawn in the loyalty color. With it off,
        // minPrice and average are drawn in extraContent color.
        val price = if (header.loyalty) year.loyaltyPrice else year.minPrice
        val loyaltyColor = if (header.loyalty) Lux.colors.loyalty else Lux.colors.extraContent
        // When price is null, priceText stays null and the Text below falls back to
        // EMPTY_ANNOTATED. Only the loyalty branch passes a caption style, tinted with the loyalty
        // color.
        val priceText = if (header.loyalty) {
            price?.amountStyled(
                currency = year.currency,
                suffix = year.minPriceSuffix,
                caption = LuxStyle.caption.merge(color = Lux.colors.loyalty),
                prefix = year.nightsFrom
            )
        } else {
            price?.amountStyled(
                currency = year.currency,
                suffix = year.minPriceSuffix,
                prefix = year.nightsFrom
            )
        }
        val average = if (header.loyalty) {
            year.loyaltyAverage
        } else {
            year.average
        }
        // Members of mode are in scope for the calls in this block.
        with(mode) {
            Text(text = year.year.toString(), style = LuxStyle.subHeading)
            if (year.isPromoted) {
                PromotedLabel()
            }
            Row(
                modifier = Modifier.padding(
                    top = Spacing.half,
                    bottom = Spacing.quarter
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                if (header.loyalty) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_lux_plus_price_label),
                        contentDescription = null,
                        modifier = Modifier.padding(end = Spacing.normal)
                    )
                }
                Text(
                    text = priceText ?: EMPTY_ANNOTATED,
                    style = LuxStyle.subscriptMedium,
                    color = loyaltyColor
                )
            }
            // The average line is left out entirely when there is no value, instead of being drawn
            // empty.
            if (average != null) {
                Text(
                    text = average,
                    style = LuxStyle.subscriptLite.color(
                        condition = header.loyalty,
                        Lux.colors.loyalty
                    )
                )
            }
            year.note?.let {
                Spacer(Mod.slab)
                Text(text = it, style = LuxStyle.captionLite)
            }
        }
        // Months are laid out three per row, so twelve months give four rows.
        FixedVerticalGrid(items = year.months, columns = 3) { month ->
            MonthCell(header, month, mode)
        }
        Spacer(Mod.stick)
    }
}

/**
 * The RowScope receiver lets the cell use weight(1f), which gives each month an equal share of its
 * grid row.
 */
@Composable
private fun RowScope.MonthCell(
    header: CalendarHeaderUiModel,
    month: YearMonthUiModel,
    mode: CalendarMode
) {
    // Whether the cell reacts to taps depends on month.select. The weight is applied before
    // padding, so the padding falls inside each cell's equal share.
    Column(
        modifier = Mod.stick.weight(1f).clickableIf(month.select)
            .padding(horizontal = Spacing.normal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each month kind draws a different layout. An empty month shows only its name, in a
        // lighter style. A link month shows its name, an optional note and the link text. An
        // available month shows its name, a promoted label, a note and a price.
        when (month) {
            is YearMonthUiModel.YearMonthEmptyUiModel -> {
                with(mode) {
                    Text(
                        text = month.name,
                        modifier = Mod.stick,
                        style = LuxStyle.bodyLite
                    )
                }
            }
            is YearMonthUiModel.YearMonthLinkUiModel -> {
                with(mode) {
                    Text(
                        text = month.name,
                        modifier = Mod.stick,
                        style = LuxStyle.body
                    )
                    month.note?.let {
                        Text(
                            text = it,
                            style = LuxStyle.captionLite
                        )
                    }
                    Text(text = month.link, modifier = Mod.slab, style = LuxStyle.captionLink)
                }
            }
            is YearMonthUiModel.YearMonthAvailUiModel -> {
                // Unlike the year section, a missing price becomes EMPTY_ANNOTATED straight away,
                // and no prefix or loyalty caption style is passed.
                val price = if (header.loyalty) month.loyaltyPrice else month.minPrice
                val priceText = price?.amountStyled(
                    currency = month.currency,
                    suffix = month.minPriceSuffix,
                ) ?: EMPTY_ANNOTATED
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    with(mode) {
                        Text(
                            text = month.name,
                            modifier = Mod.stick,
                            style = LuxStyle.body
                        )
                        // The spacer is added only together with the label, so non-promoted months
                        // have no trailing gap after the name.
                        if (month.isPromoted) {
                            HorizontalSpacer(Spacing.half)
                            PromotedLabel()
                        }
                    }
                }
                with(mode) {
                    // The note is passed without a null check, unlike the optional notes in the
                    // other branches.
                    Text(text = month.note, style = LuxStyle.captionLite)
                    // With loyalty on, the loyalty color replaces the month's own color. For
                    // example, a month with a custom color still shows its price in the loyalty
                    // color.
                    Text(
                        text = priceText,
                        style = LuxStyle.subscriptMedium,
                        color = if (header.loyalty) Lux.colors.loyalty else month.color
                    )
                }
            }
        }
    }
}

@Composable
@Preview(showSystemUi = true, showBackground = true)
private fun CalendarYearlyPreview() = PreviewTheme {
}
