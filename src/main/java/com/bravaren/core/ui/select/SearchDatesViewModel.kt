/*
 * Holds the search's chosen date range for observers. clearDates publishes an empty
 * CalendarRange(), and onDurationChanged replaces the range with the one it is given.
 */
package com.bravaren.core.ui.select

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.CalendarRange

class SearchDatesViewModel: ViewModel() {
    private val _selectedRange = MutableLiveData<CalendarRange>()
    val selectedRange: LiveData<CalendarRange> = _selectedRange

    fun clearDates() {
        _selectedRange.value = CalendarRange()
    }

    fun onDurationChanged(range: CalendarRange) {
        _selectedRange.value = range
    }
}
