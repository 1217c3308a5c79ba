/*
 * Backs the occupancy picker of the search form. A chosen occupancy goes through
 * OccupancySaveViewHelper, which may show a confirm dialog before the callback runs. Only in that
 * callback is the occupancy saved for the session and returned to the caller.
 */
package com.bravaren.android.jupiter.offer.feature.search.vm

import androidx.lifecycle.ViewModel
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.feature.travelpreference.OccupancySaveViewHelper
import kotlinx.coroutines.flow.StateFlow

class SearchFormOccupancyViewModel(
    private val luxNavController: LuxNavController,
    private val sessionDataStorage: SessionDataStorage,
    private val occupancySaveViewHelper: OccupancySaveViewHelper
) : ViewModel() {

    /**
     * Passed through from the helper so the screen can show its confirmation dialog.
     */
    val dialog: StateFlow<ConfirmDialogUiModel?> =
        occupancySaveViewHelper.dialog

    fun cancelClicked() {
        luxNavController.navigateBack()
    }

    /**
     * The session stores the occupancy as given, which may be null, while the nav result uses
     * orDefault(), so the caller always gets a list.
     */
    fun occupancySelected(occupancy: List<Occupancy>?, banner: OccupancyBannerUiModel) {
        occupancySaveViewHelper.onNewOccupancy(occupancy, banner) {
            sessionDataStorage.occupancy.value = occupancy
            luxNavController.navigateBack(
                NavigationDestination.MainScreen.Search.SelectOccupancyNavResult(
                    updated = true,
                    occupancies = occupancy.orDefault()
                )
            )
        }
    }
}
