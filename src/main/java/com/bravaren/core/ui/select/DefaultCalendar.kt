/*
 * Draws a vertically scrolling list of months, starting at the current month, where each month is
 * a grid of day cells that can show a selected date range and report taps. DefaultCalendar builds
 * one calendar per month and passes it to RenderMonth. RenderMonth asks DefaultCalendarViewModel
 * for the week layout, then walks the grid with a single reused calendar. For each day it decides
 * whether the day can be picked, how it is shaded against selectedRange, and whether it carries
 * the nights badge. No selection state is kept here: shading comes only from selectedRange, and
 * taps are only reported through dateSelected as year, month and day.
 */
package com.bravaren.core.ui.select

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.utils.dateEquals
import com.bravaren.core.domain.utils.getDate
import com.bravaren.core.domain.utils.getDaysInMonth
import com.bravaren.core.domain.utils.getMonth
import com.bravaren.core.domain.utils.getMonthNameLong
import com.bravaren.core.domain.utils.getStartDayOfMonth
import com.bravaren.core.domain.utils.getTodayCalendar
import com.bravaren.core.domain.utils.getYear
import com.bravaren.core.domain.utils.monthDifference
import com.bravaren.core.domain.utils.rangeInDays
import com.bravaren.core.domain.utils.setDate
import com.bravaren.core.domain.utils.setDay
import com.bravaren.core.domain.utils.setMonth
import com.bravaren.core.domain.utils.setYear
import com.bravaren.core.ui.R
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Margins
import com.bravaren.core.ui.theme.Paddings
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.PreviewTheme
import org.koin.androidx.compose.koinViewModel
import java.util.GregorianCalendar

/**
 * Number of month sections in the list: the current month plus the next 36, since each index from
 * 0 to 36 is added as months to today.
 */
const val MONTHS_TO_RENDER = 37

/**
 * selectedRange drives the shading of day cells, while initialRange only chooses the month the
 * list first scrolls to.
 */
@Composable
fun DefaultCalendar(
    modifier: Modifier = Modifier,
    viewModel: DefaultCalendarViewModel = koinViewModel(),
    selectedRange: CalendarRange = CalendarRange(),
    minDate: GregorianCalendar = getTodayCalendar(),
    maxDate: GregorianCalendar? = null,
    enabledDates: List<GregorianCalendar> = listOf(),
    noteContent: @Composable (date: GregorianCalendar) -> Unit = { },
    dateSelected: (year: Int, month: Int, date: Int) -> Unit,
    initialRange: CalendarRange
) {
    // The empty first item takes index 0, so month i sits at index i + 1, which is why the month
    // difference gets +1. With no start date the list opens at the top. The value is recomputed
    // only when the start date changes.
    val initialIndex = remember(initialRange.startDate) {
        initialRange.startDate?.let { start ->
            getTodayCalendar().monthDifference(start) + 1
        } ?: 0
    }

    LazyColumn(
        modifier = modifier,
        state = rememberLazyListState(initialIndex),
    ) {

        // Empty leading item that the index arithmetic above counts past.
        item {}

        items(MONTHS_TO_RENDER) { i ->
            val dateForMonth = getTodayCalendar()
            // GregorianCalendar.add clamps the day to the target month's length, so January 31
            // plus one month gives the last day of February and the month never rolls over into
            // the next one.
            dateForMonth.add(GregorianCalendar.MONTH, i)
            setDay(dateForMonth, 1)
            RenderMonth(
                calendar = dateForMonth,
                minDate = minDate,
                selectedRange = selectedRange,
                maxDate = maxDate,
                enabledDates = enabledDates,
                noteContent = noteContent,
                dateSelected = dateSelected,
                viewModel = viewModel
            )
            VerticalSpacer(Margins.standard)
        }

    }
}

/**
 * Renders one month: a header with the month name and year, then the day grid, with every cell
 * checked against the limits and the selected range.
 */
@Composable
private fun RenderMonth(
    calendar: GregorianCalendar,
    minDate: GregorianCalendar = getTodayCalendar(),
    selectedRange: CalendarRange = CalendarRange(),
    maxDate: GregorianCalendar? = null,
    enabledDates: List<GregorianCalendar> = listOf(),
    noteContent: @Composable (date: GregorianCalendar) -> Unit,
    dateSelected: (year: Int, month: Int, date: Int) -> Unit,
    viewModel: DefaultCalendarViewModel
) {
    // Grid layout values come from the passed calendar, which DefaultCalendar has already moved i
    // months from today.
    val startDayOfMonth = getStartDayOfMonth(calendar)
    val daysInMonth = getDaysInMonth(calendar)
    val monthInt = getMonth(calendar)
    val year = getYear(calendar)

    // Cursor calendar for this month's days: a fresh today calendar moved to this month and year,
    // then re-dated for each cell so that comparisons and note content see that cell's day.
    val dateForMonth = getTodayCalendar()
    setMonth(dateForMonth, monthInt)
    setYear(dateForMonth, year)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Paddings.standard)
    ) {
        FullWidthRow {
            Text(
                text = calendar.getMonthNameLong(),
                style = LuxStyle.body,
            )
            Text(
                text = year.toString(),
                style = LuxStyle.body,
            )
        }

        VerticalSpacer(Margins.small)

        // Each row is a week of ints, read below as 0 for an empty slot and any other value as the
        // day number.
        val monthGrid = viewModel.buildMonthMatrix(startDayOfMonth, daysInMonth)

        for (row in monthGrid) {
            Row(
                modifier = Modifier
                    .height(44.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Bottom
            ) {
                for (column in row) {
                    if (column == 0) {
                        // This is blank, use weights so it creates padding
                        Spacer(modifier = Modifier.weight(1f))
                    } else {
                        // Re-dates the shared cursor to this cell's day. Values needed after
                        // composition, such as the click handler's date, are copied out of it
                        // below.
                        setDate(dateForMonth, column)


                        val backgroundColor: Color
                        var isRangeEnd = false
                        // True when the day cannot be picked: it is before minDate, after maxDate,
                        // or missing from a non-empty enabledDates list. Calendar.after returns
                        // false for null, so a null maxDate sets no upper bound, and an empty
                        // enabledDates list lets every day within the bounds through.
                        var enabled =
                            (dateForMonth.before(minDate) || dateForMonth.after(maxDate) || (
                                    enabledDates.isNotEmpty() && !enabledDates.any {
                                        dateForMonth.dateEquals(
                                            it
                                        )
                                    }))


                        // With only a start date, just that day is highlighted. With both ends,
                        // the two end days are highlighted and days strictly between them get the
                        // lowlight; for a range from the 10th to the 14th, the 10th and 14th are
                        // highlighted and the 11th to 13th are lowlighted. Days outside the range,
                        // and every day when there is no start, stay transparent.
                        val start = selectedRange.startDate
                        val end = selectedRange.endDate
                        if (start == null) {
                            backgroundColor = Color.Transparent
                        } else if (end == null) {
                            backgroundColor =
                                if (dateForMonth.dateEquals(start)) Lux.colors.backgrounds.highlight else Color.Transparent
                        } else if (dateForMonth.dateEquals(start) || dateForMonth.dateEquals(end)) {
                            // Both ends share the same highlight, and only a day equal to the end
                            // is flagged to draw the badge. When start and end are the same day,
                            // that day is flagged too.
                            backgroundColor =
                                if (dateForMonth.dateEquals(end)) {
                                    isRangeEnd = true
                                    Lux.colors.backgrounds.highlight
                                } else Lux.colors.backgrounds.highlight
                        } else if (dateForMonth.after(start) && dateForMonth.before(end)) {
                            backgroundColor = Lux.colors.backgrounds.lowlight
                        } else {
                            backgroundColor = Color.Transparent
                        }

                        // Days flagged above get a plain Modifier and ignore taps. The date parts
                        // are read now because the lambda runs later, after the cursor has moved
                        // on to other days; reading dateForMonth inside it would report whatever
                        // date the cursor last held.
                        val clickable = if (enabled) Modifier else {
                            val year = dateForMonth.getYear()
                            val month = dateForMonth.getMonth()
                            val day = dateForMonth.getDate()
                            Modifier.clickable {
                                dateSelected(
                                    year,
                                    month,
                                    day
                                )
                            }
                        }

                        // Weight 1f matches the blank spacers, so every column in a row has the
                        // same width.
                        Box(
                            modifier = clickable
                                .weight(1f)
                                .height(44.dp)
                                .background(backgroundColor, RoundedCornerShape(3.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            // The badge appears only when rangeInDays gives a non-null count. The
                            // plural resource then picks the word form for that count.
                            if (isRangeEnd) {
                                selectedRange.rangeInDays()?.let {
                                    val context = LocalContext.current
                                    val nights = context.resources.getQuantityString(
                                        R.plurals.night_plurals,
                                        it
                                    )
                                    val text =
                                        "$it $nights"
                                    // Counts of 100 or more nights get 1dp of side padding instead
                                    // of 2, narrowing the wider label.
                                    val padding = if (it > 99) 1 else 2

                                    // The offset moves the label 6dp right and 24dp up from the
                                    // centred position it shares with the day number, so the two
                                    // do not overlap. Turning off soft wrap and allowing one line
                                    // keep it from breaking inside the narrow cell.
                                    Text(
                                        text = text,
                                        modifier = Modifier
                                            .offset(
                                                x = 6.dp,
                                                y = (-24).dp
                                            )
                                            .background(
                                                color = Palette.black100,
                                                shape = RoundedCornerShape(2.dp)
                                            )
                                            .padding(
                                                horizontal = padding.dp,
                                                vertical = 1.dp
                                            ),
                                        color = Palette.white100,
                                        softWrap = false,
                                        maxLines = 1,
                                        style = LuxStyle.tag,
                                    )
                                }
                            }

                            // Days that cannot be picked use the disabled content colour, and all
                            // other days use the primary colour.
                            val textColor = when (enabled) {
                                true -> Lux.colors.disabledContent
                                false -> Lux.colors.primaryContent
                            }

                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = column.toString(),
                                    color = textColor,
                                    style = LuxStyle.body,
                                )

                                // Caller-supplied content under the day number, given the cursor
                                // calendar as it stands for this cell.
                                noteContent(dateForMonth)
                            }
                        }
                    }
                }
            }
            // Small gap below every week row, including the last, in addition to the 44dp row
            // height.
            Spacer(modifier = Modifier.height(Margins.small))
        }
    }
}

@Preview
@Composable
fun DefaultCalendarPreview() {
    PreviewTheme { }
}
