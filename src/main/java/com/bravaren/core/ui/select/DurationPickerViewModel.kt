/*
 * Drives a two-tap date-range picker. Each dateSelected call reads the current range from the
 * LiveData, decides whether the tapped day becomes the start, becomes the end or is dropped, and
 * then publishes a new CalendarRange. updateSelectedRange replaces that state, so it changes how
 * the next tap is read. A span longer than MAX_RANGE_SELECTION days is refused with a warning
 * snackbar.
 */
package com.bravaren.core.ui.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.provider.SnackbarConfig
import com.bravaren.core.domain.provider.SnackbarProvider
import com.bravaren.core.domain.provider.SnackbarSeverity
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.beforeOrEquals
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.domain.utils.getTodayCalendar
import com.bravaren.core.domain.utils.rangeInDays
import java.util.GregorianCalendar

class DurationPickerViewModel(
    private val checkedInRange: CalendarRange,
    private val commonResources: CommonResources,
    private val snackbarProvider: SnackbarProvider
): ViewModel() {
    private val _selectedRange = MutableLiveData<CalendarRange>()
    val selectedRange: LiveData<CalendarRange> = _selectedRange

    private val _availableDates = MutableLiveData<List<GregorianCalendar>>(emptyList())
    val availableDates: LiveData<List<GregorianCalendar>> = _availableDates

    /**
     * Captured once at construction, so a ViewModel that stays alive past midnight still compares
     * taps against the earlier day.
     */
    private val today = getTodayCalendar()

    companion object {
        const val MAX_RANGE_SELECTION = 30
    }

    fun updateSelectedRange(calendarRange: CalendarRange) {
        _selectedRange.value = calendarRange
    }

    fun dateSelected(year: Int, month: Int, day: Int) {
        var startDate = _selectedRange.value?.startDate
        var endDate = _selectedRange.value?.endDate
        val calendar = getCalendar(year, month, day)

        if (startDate == null) {
            // No start date selected
            startDate = calendar
        } else if (endDate == null) {
            // Only start date selected
            if (calendar.after(startDate)) {
                // The !! makes a null day count throw here. A count of 30 sets the end, while 31
                // shows the error and keeps only the start.
                val days = CalendarRange(startDate, calendar).rangeInDays()!!
                if (days <= MAX_RANGE_SELECTION) {
                    endDate = calendar
                } else {
                    showMaxRangeError()
                }
            } else {
                // A tap that is not after the start moves the start there, so a reversed range is
                // never formed.
                startDate = calendar
            }
        } else {
            // Once both ends are set, a tap is judged against checkedInRange. A tap on or before
            // today, or one between the checked-in dates, changes nothing. If either checked-in
            // date is null, the run branch starts a fresh selection.
            checkedInRange.startDate?.let { checkedInStartDate ->
                checkedInRange.endDate?.let { checkedInEndDate ->
                    if (calendar.beforeOrEquals(today)) {
                        // Date before today selected
                        // Ignore
                    } else if (calendar.beforeOrEquals(checkedInStartDate)) {
                        // Date before checked-in date selected
                        startDate = calendar
                    } else if (checkedInEndDate.beforeOrEquals(calendar)) {
                        // Date after checked-in date selected
                        endDate = calendar
                    }
                }
            } ?: run {
                // No checked-in dates selected
                // Reset current selection
                startDate = calendar
                endDate = null
            }
        }

        // This is reassigned even when nothing changed, so observers get an update on every tap.
        _selectedRange.value = CalendarRange(startDate, endDate)
    }

    private fun showMaxRangeError() {
        snackbarProvider.show(
            message = commonResources.maxDurationError(MAX_RANGE_SELECTION),
            config = SnackbarConfig(
                severity = SnackbarSeverity.Warning
            ),
        )
    }
}
