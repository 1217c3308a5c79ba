/*
 * Shows the date picker for the search form, seeded with the date range already stored in the
 * session. The picked duration and any cancellation both go to the view model.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormDatesViewModel
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.select.SearchDatesScreen
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

@Composable
internal fun SearchFormDateSelectionScreen() {
    val searchFormDatesViewModel: SearchFormDatesViewModel = getViewModel()
    val sessionDataStorage: SessionDataStorage = get()
    // Read once as a snapshot rather than collected, so a later change to the stored dates does
    // not by itself recompose this screen. With no stored range, both dates below are null.
    val dates: CalendarRange? = sessionDataStorage.dates.value
    val selectDatesTitle = stringResource(R.string.select_dates_title)
    val model = NavigationDestination.Select.DatesParam(
        title = selectDatesTitle,
        startDate = dates?.startDate?.time,
        endDate = dates?.endDate?.time,
    )
    // The first lambda receives the selected duration and the second handles cancel.
    SearchDatesScreen(model, {
        searchFormDatesViewModel.durationSelected(it)
    }, {
        searchFormDatesViewModel.cancelClicked()
    })
}
