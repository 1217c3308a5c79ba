/*
 * Renders one fixed month of the availability calendar from hard-coded sample data, with nothing
 * computed and nothing fed back. It builds a CalendarMonthlyUiModel holding a single
 * CalendarMonthUiModel. It pairs this with a CalendarHeaderUiModel and the shared
 * CalendarFooterUiModel.NO_SELECTION constant, and passes all three straight to
 * CalendarMonthlyView. Every callback is an empty lambda, so taps, info clicks and the other
 * handlers have no effect. Labels mix literal strings with string resources, and the currency
 * comes from UIPreview.currency.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.utils.UIPreview

/**
 * The function can only run inside a composition. stringResource is read three times: the price
 * suffix and the max-capacity title and message. rememberUpdatedState wraps false so the header's
 * isLoading receives a State rather than a plain Boolean. That State always holds false because
 * the argument never changes. All other inputs are constants too, so every recomposition rebuilds
 * an equal model tree.
 */
@Composable
fun CalendarMonthlyPageLambda5() {
    // allDays holds 31 entries: three nulls, then one model for each of days 1 to 28, so day d
    // sits at index d + 2 (day 6 is index 8). Only days 6 and 16 set selected = true. Day 16 also
    // carries dealDuration, and days 1 and 6 carry roomsRequested. Days given no price argument
    // fall back to the constructor default. The five trailing unnamed lambdas follow the named
    // showAdvisory, which Kotlin allows only while each named argument stays in its declared
    // position. They therefore bind to the next parameters in declaration order, so reordering
    // CalendarMonthlyView's parameters would silently change which callback each one fills.
    return CalendarMonthlyView(
        onDateClicked = { },
        calendarMonthlyUiModel = CalendarMonthlyUiModel(
            calendarMonthUiModels = listOf(
                CalendarMonthUiModel(
                    monthName = "February",
                    year = 2022,
                    monthPosition = 2,
                    priceLabel = "5 nights from",
                    priceCurrency = UIPreview.currency,
                    priceAmount = 1.00,
                    priceSuffix = stringResource(id = R.string.price_total_suffix),
                    priceStrike = false,
                    priceSubtitle = "Average A$333/night",
                    priceInfo = null,
                    allDays = listOf(
                        null,
                        null,
                        null,
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 1,
                            price = 0.0,
                            roomsRequested = "1 room"
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 2,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 3
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 4
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 5,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 6,
                            price = 0.0,
                            roomsRequested = "2 rooms"
                        ).apply { selected = true },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 7,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 8,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 9,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 10,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 11,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 12,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 13,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 14,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 15,
                            price = 0.0
                        ).apply { selected = false },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 16,
                            price = 0.0,
                            dealDuration = "11 nights"
                        ).apply { selected = true },
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 17,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 18,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 19,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 20,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 21
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 22
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 23
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 24,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 25,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 26,
                            price = 0.0
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 27
                        ),
                        MonthDayUiModel(
                            year = 2022,
                            month = 2,
                            day = 28
                        )
                    )
                )
            ),
            maxCapacityInfoClicked = { }
        ),
        calendarHeaderUiModel = CalendarHeaderUiModel(
            titleLabel = "All rooms",
            summaryLabel = "7 nights",
            guestsLabel = "2 guests, 1 room",
            maxCapacityInfo = MaxCapacityUiModel(
                title = stringResource(id = R.string.calendar_max_capacity_heading),
                message = stringResource(id = R.string.calendar_max_capacity_no_other)
            ),
            showGuestsLabel = true,
            isLoading = rememberUpdatedState(false)
        ),
        calendarFooterUiModel = CalendarFooterUiModel.NO_SELECTION,
        showAdvisory = true,
        { },
        { },
        { },
        { },
        { }
    )
}
