/*
 * Holds two fixed composable lambdas that draw the yearly availability calendar from hard-coded
 * sample data, with every callback a no-op, so the screen can be rendered without live
 * availability. The first passes CalendarYearlyPage one expanded 2022 year that has no months. The
 * second builds a twelve-month list and hands it to CalendarYearlyView for an expanded 2022 and a
 * collapsed 2023, along with a sample header. Both lambdas call stringResource, and the second
 * also reads Lux.colors, so each must run inside a composition that supplies Android resources and
 * the Lux theme.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.utils.UIPreview

/**
 * The lambdas are vals on an object, so each is created once, when the object is first used, and
 * the same instance is returned on every later access.
 */
object `ComposableSingletons$CalendarYearlyPageKt` {

    @Suppress("ktlint:standard:property-naming")
    internal val `lambda-1`: @Composable () -> Unit = {
        CalendarYearlyPage(
            modifier = Modifier,
            calendarYearlyUiModel = CalendarYearlyUiModel(
                listOf(
                    CalendarYearUiModel(
                        2022,
                        "5 nights from",
                        UIPreview.currency,
                        50.0,
                        stringResource(R.string.price_total_asterisk),
                        monthlyPricePerNightText = "A$2/night",
                        monthlyPricePerNightLocalisedText = "$1/night",
                        months = emptyList(),
                        isExpanded = true,
                    )
                ),
                {},
            ),
            selectedMonthIndex = 0,
            onMonthSelected = { _, _ -> },
            onOfficialFareNoticeClicked = { _, _ -> },
            onViewHotelsClicked = { _, _ -> },
            onViewRoomsClicked = { _, _ -> },
            onJsonAnimLoaded = { _, _ -> },
            onMonthSelectedToScroll = { _, _ -> },
            onMonthScrolled = { _, _, _ -> },
            onYearChanged = { _, _, _ -> }
        )
    }

    /**
     * The months list is built again on each composition of this lambda. It mixes three kinds of
     * entry: Jan is empty, Apr and Aug are "SOLD OUT" links pointing to other hotels and other
     * rooms, and the other nine are priced. The price doubles at each priced month, so Feb 50.0 is
     * followed by Mar 100.0, then May 200.0 after the Apr gap, and so on up to Dec 12800.0. Only
     * Feb and Sep are super savers and use the asterisk label, and only Feb overrides
     * priceTextColor. Only the 2022 year sets per-night texts. The header's isJupSnackedOn is a
     * State that holds false.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        // Both preview years show the same twelve months
        val months = listOf(
            YearMonthUiModel.YearMonthEmptyUiModel("Jan"),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Feb",
                "5 nights from",
                UIPreview.currency,
                50.0,
                stringResource(R.string.price_total_asterisk),
                priceTextColor = Lux.colors.extraContent,
                isSuperSaver = true
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Mar",
                "5 nights from",
                UIPreview.currency,
                100.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
            YearMonthUiModel.YearMonthLinkUiModel(
                "Apr",
                "SOLD OUT",
                stringResource(R.string.calendar_view_other_hotels)
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "May",
                "5 nights from",
                UIPreview.currency,
                200.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Jun",
                "5 nights from",
                UIPreview.currency,
                400.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Jul",
                "5 nights from",
                UIPreview.currency,
                800.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
            YearMonthUiModel.YearMonthLinkUiModel(
                "Aug",
                "SOLD OUT",
                stringResource(R.string.calendar_view_other_rooms)
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Sep",
                "5 nights from",
                UIPreview.currency,
                1600.0,
                stringResource(R.string.price_total_asterisk),
                isSuperSaver = true
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Oct",
                "5 nights from",
                UIPreview.currency,
                3200.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Nov",
                "5 nights from",
                UIPreview.currency,
                6400.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
            YearMonthUiModel.YearMonthAvailUiModel(
                "Dec",
                "5 nights from",
                UIPreview.currency,
                12800.0,
                stringResource(R.string.price_total_suffix),
                isSuperSaver = false
            ),
        )
        CalendarYearlyView(
            {},
            CalendarYearlyUiModel(
                listOf(
                    CalendarYearUiModel(
                        2022,
                        "5 nights from",
                        UIPreview.currency,
                        2.0,
                        stringResource(R.string.price_total_suffix),
                        monthlyPricePerNightText = "Average A$2/night",
                        monthlyPricePerNightLocalisedText = "Average $1/night",
                        months = months,
                        isExpanded = true,
                    ),
                    CalendarYearUiModel(
                        2023,
                        "5 nights from",
                        UIPreview.currency,
                        2.0,
                        stringResource(R.string.price_total_suffix),
                        months = months,
                        isExpanded = false,
                    )
                ),
                {},
            ),
            CalendarHeaderUiModel(
                "All rooms",
                "7 nights",
                "2 guests, 1 room",
                showHotelDetails = true,
                isJupSnackedOn = rememberUpdatedState(false),
            ),
            true,
            {},
            {},
            {},
            {},
            {},
        )
    }
}
