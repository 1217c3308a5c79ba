/*
 * Renders a monthly availability calendar page from view-model state: a toolbar, a header with
 * filters, a scrolling list of months with a seven-column day grid each, and one of three footers.
 * CalendarMonthlyPage reads the view model's state, hands it to CalendarMonthlyView, and mirrors
 * the snack state into the snackbar provider. CalendarMonthlyView builds one CalendarMode from the
 * header and passes it down to MonthCell, DayCell, Superscript and the footers, so those pieces
 * render the same calendar mode. Selecting days, picking a year and resetting go through the
 * listener objects and the month and footer models, not through the page's callbacks.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.core.components.price.PriceBlock
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.snackbarAnchor
import com.bravaren.core.domain.utils.EMPTY_ANNOTATED
import com.bravaren.core.domain.utils.asAnnotated
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.components.FixedVerticalGrid
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.components.LuxToolbar
import com.bravaren.core.ui.components.ScrollLazyColumn
import com.bravaren.core.ui.offer.PromotedLabel
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.amountRounded
import com.bravaren.core.ui.utils.amountStyled
import com.bravaren.core.ui.utils.annotatedRes
import com.bravaren.core.ui.utils.color

import com.bravaren.android.jupiter.offer.R

import org.koin.androidx.compose.get

/**
 * Reading the view-model states through delegation recomposes the page whenever any of them
 * changes; the snackbar provider is resolved from Koin unless a caller passes one.
 */
@Composable
fun CalendarMonthlyPage(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    vm: OfferCalendarViewModel,
    snackbar: SnackbarProvider = get(),
) {
    val monthly by vm.monthly
    val header by vm.header
    val footer by vm.footer
    val snack by vm.snack

    CalendarMonthlyView(
        bottomSheetProvider = bottomSheetProvider,
        calendar = monthly,
        header = header,
        footer = footer,
        isSupportLinkEnabled = vm.isSupportLinkEnabled,
        onClose = vm::onPageClose,
        onFilterByRoom = vm::onFilterByRoom,
        onChangeDuration = { vm.onChangeDuration() },
        onChangeOccupancy = vm::onChangeOccupancy,
        onToggleLuxPlus = vm::onToggleLuxPlus,
    )

    // Keyed on snack, so the effect restarts on every new snack value: a non-null value shows its
    // message with its config, and null hides whatever snackbar is showing.
    LaunchedEffect(snack) {
        // Copied to a local val because a delegated property cannot be smart-cast, and the null
        // check below needs a stable value.
        val current = snack
        if (current != null) {
            snackbar.show(current.message, current.config)
        } else {
            snackbar.hide()
        }
    }
}

@Composable
fun CalendarMonthlyView(
    bottomSheetProvider: (BottomSheetContentHolder) -> Unit,
    calendar: CalendarMonthlyUiModel?,
    header: CalendarHeaderUiModel,
    footer: CalendarFooterUiModel,
    isSupportLinkEnabled: Boolean,
    onClose: () -> Unit,
    onFilterByRoom: () -> Unit,
    onChangeDuration: () -> Unit,
    onChangeOccupancy: () -> Unit,
    onToggleLuxPlus: (Boolean) -> Unit,
) {
    // Back presses go to onClose whether the calendar is loaded or still loading.
    BackHandler(onBack = onClose)

    // The content and the loading indicator sit in two separate checks on the same value, so
    // exactly one of them renders per composition.
    if (calendar != null) {
        val maxCapacity = header.maxCapacity
        val totalCost = header.totalCost?.value
        // One mode is derived from the header's max capacity and total cost and shared by every
        // month, day and footer below.
        val mode = CalendarMode(maxCapacity = maxCapacity, totalCost = totalCost)

        Surface(color = mode.background) {
            Column {
                LuxToolbar(endComposable = {
                    toolbarContent(
                        isSupportLinkEnabled = isSupportLinkEnabled,
                        bottomSheetProvider = bottomSheetProvider,
                        onClose = onClose
                    )
                })

                CalenderHeaderView(
                    header = header,
                    weekDays = true,
                    onFilterByRoom = onFilterByRoom,
                    onChangeDuration = onChangeDuration,
                    onChangeOccupancy = onChangeOccupancy,
                    onToggleLuxPlus = onToggleLuxPlus
                )

                // Weight 1 gives the month list the height left over after the toolbar, header and
                // footer, so the footer stays pinned below the scrolling months.
                ScrollLazyColumn(
                    modifier = Mod.block.weight(1f),
                    items = calendar.months,
                    scrollTo = calendar.scrollTo,
                    listener = calendar.listener,
                ) { month ->
                    MonthCell(header = header, month = month, mode = mode)
                }

                when {
                    // Order matters here: when both a max capacity and a total cost are set, only
                    // the max-capacity footer shows, and the regular footer appears only when
                    // neither is set.
                    header.maxCapacity != null -> {
                        mode.MaxCapacityFooter()
                    }
                    header.totalCost?.value != null -> {
                        mode.TotalCostFooter()
                    }
                    else -> {
                        CalendarFooter(
                            footer = footer,
                            mode = mode
                        )
                    }
                }
            }
        }
    }

    if (calendar == null) {
        ShowLoading()
    }
}

/**
 * Draws one month: a name and clickable year row, an optional promoted label, the month's lowest
 * price and average, an optional note, and the day grid.
 */
@Composable
internal fun MonthCell(
    header: CalendarHeaderUiModel,
    month: CalendarMonthUiModel,
    mode: CalendarMode,
) {
    Column(
        modifier = Mod.stick
    ) {
        FullWidthRow(modifier = Mod.paver) {
            mode.Text(
                text = month.name,
                style = LuxStyle.body,
            )

            // The year is clickable through a listener built from this month.
            mode.ClickableText(
                text = month.year.toString().asAnnotated(),
                style = LuxStyle.body2Link,
                onClick = CalendarMonthSelectYearListener(month),
            )
        }

        if (month.isPromoted) {
            PromotedLabel(modifier = Mod.paver)
        }

        // The loyalty flag on the header switches this whole month between loyalty prices and
        // colours and the regular minimum price.
        val color = if (header.loyalty) Lux.colors.loyalty
        else Lux.colors.extraContent

        val price = if (header.loyalty) month.loyaltyPrice
        else month.minPrice

        // The branches differ only in style: loyalty prices get caption text merged with the
        // loyalty colour. With loyalty on and loyaltyPrice null, priceText is null and the row
        // below renders an empty string next to the loyalty icon.
        val priceText = when {
            header.loyalty && price != null -> {
                price.amountStyled(
                    month.currency,
                    true,
                    month.nightsFrom,
                    month.minPriceSuffix,
                    LuxStyle.caption.merge(color = Lux.colors.loyalty)
                )
            }
            !header.loyalty && price != null -> {
                price.amountStyled(
                    month.currency,
                    true,
                    month.nightsFrom,
                    month.minPriceSuffix,
                )
            }
            else -> null
        }

        val average = if (header.loyalty) month.loyaltyAverage
        else month.average

        Row(
            modifier = Mod.paver
                .padding(top = Spacing.half, bottom = Spacing.quarter)
        ) {
            if (header.loyalty) {
                Image(
                    painter = painterResource(id = R.drawable.ic_lux_plus_price_label),
                    contentDescription = null,
                    modifier = Modifier.padding(end = Spacing.normal)
                )
            }

            // An empty annotated string keeps the price row and its padding in place when the
            // month has no price.
            mode.Text(
                text = priceText ?: EMPTY_ANNOTATED,
                style = LuxStyle.subscriptMedium,
                color = color,
            )
        }

        if (average != null) {
            mode.Text(
                text = average,
                modifier = Mod.paver,
                style = LuxStyle.subscriptLite.color(
                    condition = header.loyalty,
                    color = Lux.colors.loyalty,
                )
            )
        }

        val note = month.note
        if (note != null) {
            Spacer(modifier = Mod.slab)
            mode.Text(
                text = note,
                modifier = Mod.paver,
                style = LuxStyle.captionLite,
            )
        }

        // Seven columns, one per weekday; the days list may hold null entries, which DayCell fills
        // with empty weighted boxes.
        FixedVerticalGrid(
            items = month.days,
            columns = 7,
            modifier = Mod.stick,
        ) { day ->

            DayCell(
                header = header,
                month = month,
                day = day,
                mode = mode
            )

        }

        Spacer(modifier = Mod.stick)
    }
}

/**
 * Runs inside a grid row, so every branch must use weight(1f) to keep all seven cells the same
 * width.
 */
@Composable
private fun RowScope.DayCell(
    header: CalendarHeaderUiModel,
    month: CalendarMonthUiModel,
    day: MonthDayUiModel?,
    mode: CalendarMode,
) {
    // Empty slot keeps the week grid aligned
    if (day == null) {
        Box(
            modifier = Modifier.weight(1f)
        )
        return
    }

    // Taps are enabled only when the calendar mode allows clicks and the day itself is not
    // disabled; a tap asks the month model to select this day.
    val modifier = Modifier
        .weight(1f)
        .clickable(
            enabled = !mode.clickDisabled && !day.disabled,
            onClick = { month.selectDate(day) }
        )
        .background(
            color = day.background.value,
            shape = RoundedCornerShape(3.dp),
        )

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The superscript badge is anchored to the top-end corner and shifted 8dp right and 12dp
        // up, so it overlaps the cell's top edge.
        day.superscript?.let {
            Superscript(
                text = it,
                modifier = Modifier.align(Alignment.TopEnd),
                x = 8,
                y = -12,
                mode = mode,
            )
        }

        Column(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 6.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Same loyalty switch as the month header, applied per day.
            val price = if (header.loyalty) day.loyaltyPrice
            else day.minPrice

            // A day whose context reports sold out shows "-" instead of a price. A null context or
            // a null price falls through, and orEmpty turns a missing price into an empty string.
            val priceText = if (day.context?.isSoldOut() == true) {
                "-"
            }
            else {
                price?.amountRounded(month.currency, true)
            }.orEmpty()

            // Unselected days and days with a superscript blend the price into the cell background
            val priceColor = if (day.selected == false || day.superscript != null) {
                day.background.value
            }
            else if (header.loyalty) {
                Lux.colors.loyalty
            }
            else {
                day.noteColor.value
            }

            Row {
                Text(
                    text = day.date.toString(),
                    modifier = Modifier.padding(horizontal = Spacing.half),
                    color = day.dateColor.value,
                    style = LuxStyle.body,
                )

                // The promoted icon is drawn only when the day is promoted and also has a label
                // colour.
                if (day.isPromoted) {
                    day.promotionLabelColor.value?.let {
                        PromotedLabel(
                            onlyIcon = true,
                            color = it
                        )
                    }
                }
            }

            Text(
                text = priceText,
                modifier = Modifier.padding(horizontal = Spacing.half),
                color = priceColor,
                style = LuxStyle.tag,
            )

            // Remaining-room text uses the error colour and is cut to a single ellipsized line so
            // it cannot stretch the grid row.
            day.availableRooms?.let {
                Text(
                    text = it,
                    color = Lux.colors.material.error,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = LuxStyle.caption,
                )
            }
        }
    }
}

/**
 * Small badge text over a day cell. Its background greys out when the mode asks for it, and the
 * text always uses the onSecondary colour.
 */
@Composable
private fun Superscript(
    text: String,
    modifier: Modifier,
    x: Int,
    y: Int,
    mode: CalendarMode,
) {
    val color = if (mode.greyOut) Lux.colors.disabledContent
    else Lux.colors.material.secondary

    // The offset comes before background and padding, so the badge's background and padding move
    // together with the text.
    Text(
        text = text,
        modifier = modifier
            .offset(x.dp, y.dp)
            .background(
                color = color,
                shape = RoundedCornerShape(Spacing.quarter),
            )
            .padding(Spacing.quarter),
        color = Lux.colors.material.onSecondary,
        softWrap = false,
        style = LuxStyle.tagLite,
    )
}

/**
 * Footer for the normal selection flow. It also serves as the snackbar anchor, so snackbars are
 * placed relative to this column.
 */
@Composable
internal fun CalendarFooter(
    footer: CalendarFooterUiModel,
    mode: CalendarMode,
) {
    Column(
        modifier = Mod.slab
            .snackbarAnchor(get()),
    ) {
        // The divider drops the slab padding when the sold-out banner shows, so the grey banner
        // starts directly under the line.
        Divider(modifier = if (footer.soldOut.value != null) Modifier else Mod.slab)

        // A footer equal to the NO_SELECTION model only prompts the user for a check-in date, with
        // no date range, reset or confirm controls.
        if (footer == CalendarFooterUiModel.NO_SELECTION) {
            mode.Text(
                text = stringResource(id = R.string.select_dates_check_in_required),
                modifier = Mod.block,
                style = LuxStyle.body2,
            )
        } else {
            val soldOut = footer.soldOut.value
            if (soldOut != null) {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .background(Palette.black8)
                    .padding(vertical = Spacing.normal),
                ) {
                    mode.Text(
                        modifier = Mod.hat,
                        text = soldOut.message,
                        style = LuxStyle.body2Medium
                    )
                    mode.ClickableText(
                        text = soldOut.linkText,
                        modifier = Mod.block
                            .align(Alignment.End),
                        style = LuxStyle.body2Link,
                        onClick = remember(soldOut) { { soldOut.onViewOther() } },
                    )
                }

                Spacer(modifier = Modifier.height(Spacing.normal))
            }

            FullWidthRow {
                mode.Text(
                    text = footer.dateRange,
                    modifier = Mod.block,
                    style = LuxStyle.body2,
                )

                // Reset is handled by a listener built from the current footer model.
                mode.ClickableText(
                    text = annotatedRes(id = R.string.button_reset),
                    modifier = Mod.block,
                    style = LuxStyle.body2Link,
                    onClick = CalendarFooterResetListener(footer),
                )
            }

            val onConfirm = footer.onConfirm
            // The confirm area is hidden while the dates are sold out or when there is no confirm
            // action.
            if (footer.soldOut.value == null && onConfirm != null) {
                val priceSummary = footer.priceSummary
                // A price summary takes precedence. With a summary, PriceBlock receives the
                // confirm action as its button, even while the action is loading. Without one, a
                // disabled button with a loading indicator replaces the text button while the
                // action is loading.
                if (priceSummary != null) {
                    // The original-price style switches to the loyalty colour when the footer's
                    // loyalty flag is set.
                    val style = LuxStyle.subHeading
                        .color(footer.loyalty, Lux.colors.loyalty)

                    PriceBlock(
                        model = priceSummary,
                        modifier = Mod.block,
                        originalPriceTextStyle = style,
                        button = onConfirm
                    )
                } else if (onConfirm.loading.value) {
                    Button.Primary(
                        size = Button.Size.Medium,
                        modifier = Mod.block.fillMaxWidth(),
                        enabled = false,
                    ) {
                        LoadingIndicatorLambda()
                    }
                } else {
                    // The button's enabled state and colour scheme come from the confirm model,
                    // and a click calls its onClick.
                    Button.Primary(
                        text = onConfirm.text,
                        size = Button.Size.Medium,
                        modifier = Mod.block.fillMaxWidth(),
                        enabled = onConfirm.enabled,
                        colorScheme = onConfirm.colorScheme
                    ) {
                        onConfirm.onClick()
                    }
                }
            }
        }

    }
}

/**
 * Preview of the footer in the preview theme, rendered by CalendarFooterPreviewLambda.
 */
@Preview
@Composable
fun CalendarFooterPreviewPrice() {
    PreviewTheme {
        CalendarFooterPreviewLambda()
    }
}

/**
 * Preview of the footer in the preview theme, rendered by CalendarFooterSoldOutLambda.
 */
@Preview
@Composable
fun CalendarFooterPreviewSoldOut() {
    PreviewTheme {
        CalendarFooterSoldOutLambda()
    }
}

@Preview
@Composable
fun CalendarMonthlyPreview() {
    PreviewTheme {
    }
}
