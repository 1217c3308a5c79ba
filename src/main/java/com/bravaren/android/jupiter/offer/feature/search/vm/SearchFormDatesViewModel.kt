/*
 * Backs the date picker of the search form: cancel returns with no result, while a chosen range is
 * saved for the session and passed back to the caller.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination

class SearchFormDatesViewModel(
    private val luxNavController: LuxNavController,
    private val sessionDataStorage: SessionDataStorage
) : ViewModel() {

    fun cancelClicked() {
        luxNavController.navigateBack()
    }

    /**
     * The range is stored before navigating back. Each end is sent as epoch millis, or null when
     * that end is unset.
     */
    fun durationSelected(calendarRange: CalendarRange) {
        sessionDataStorage.dates.value = calendarRange
        luxNavController.navigateBack(
            NavigationDestination.MainScreen.Search.SelectDatesNavResult(
                updated = true,
                startDate = calendarRange.startDate?.time,
                endDate = calendarRange.endDate?.time
            )
        )
    }
}
