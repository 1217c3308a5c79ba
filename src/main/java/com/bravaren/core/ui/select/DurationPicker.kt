/*
 * Shows a calendar page for picking a date range: a weekday header and divider sit above a
 * calendar that fills the remaining height. A Koin-provided view model, built with the checked-in
 * range, holds the selected range and the enabled dates as LiveData. Taps on the calendar go to
 * the view model, ranges passed in by the parent are pushed into it, and each range it emits is
 * reported back through onDurationChanged.
 */
package com.bravaren.core.ui.select

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.ui.R
import com.bravaren.core.ui.components.WeekDays
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.PreviewTheme
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import java.util.GregorianCalendar

/**
 * Start and end are the same day; GregorianCalendar months are zero-based, so 6 is July.
 */
@Preview
@Composable
fun DurationPickerPagePreview() {
    val range = CalendarRange(
        startDate = GregorianCalendar(2021, 6, 15),
        endDate = GregorianCalendar(2021, 6, 15),
    )
    PreviewTheme {
        DurationPickerPage(
            initialRange = range,
            selectedRange = range,
            checkedInRange = range,
            onDurationChanged = { _ -> }
        )
    }
}

@Composable
fun DurationPickerPage(
    modifier: Modifier = Modifier,
    initialRange: CalendarRange,
    selectedRange: CalendarRange,
    // The range the user has already checked in
    checkedInRange: CalendarRange,
    onDurationChanged: (CalendarRange) -> Unit
) {
    // Koin keeps the view model in the ViewModelStore owner, so checkedInRange is only read when
    // the view model is first created.
    val pickerViewModel =
        koinViewModel<DurationPickerViewModel> { parametersOf(checkedInRange) }
    // Until the LiveData emits, initialRange is shown and the available dates list is empty.
    val selectedDateRange =
        pickerViewModel.selectedRange.observeAsState(initialRange)
    val availableDates =
        pickerViewModel.availableDates.observeAsState(listOf())
    // This runs again only when the parent passes a range that is not equal to the previous one.
    LaunchedEffect(selectedRange) {
        pickerViewModel.updateSelectedRange(selectedRange)
    }
    // This also runs on first composition, so the callback can receive initialRange before the
    // view model emits.
    LaunchedEffect(selectedDateRange.value) {
        onDurationChanged(selectedDateRange.value)
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        WeekDays(Mod.stick)
        Divider(Mod.stick)
        DefaultCalendar(
            modifier = Modifier.weight(1f),
            selectedRange = selectedRange,
            enabledDates = availableDates.value,
            noteContent = {
                val tagText = when (it) {
                    // The `when` compares by equality in order. When start and end are the same
                    // day, as in the preview, only the check-in label appears.
                    checkedInRange.startDate -> stringResource(id = R.string.select_dates_check_in)
                    checkedInRange.endDate -> stringResource(id = R.string.select_dates_check_out)
                    else -> ""
                }
                Text(text = tagText, style = LuxStyle.tag)
            },
            dateSelected = pickerViewModel::dateSelected,
            initialRange = initialRange,
        )
    }
}
