/*
 * Shows the occupancy editor for the search form, starting from the occupancy held in the session.
 * Apply and back actions go to the view model. A single banner model is shared by the delegate and
 * the apply callback, so the view model can change the banner the page displays. Any dialog the
 * view model emits is drawn over the page.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.search.vm.SearchFormOccupancyViewModel
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.core.ui.occupancy.OccupancyDelegate
import com.bravaren.core.ui.occupancy.OccupancyPage
import com.bravaren.core.ui.occupancy.UIOccupancyParent
import org.koin.androidx.compose.get
import org.koin.androidx.compose.getViewModel

@Composable
internal fun SearchFormOccupancySelection() {
    val searchFormOccupancyViewModel: SearchFormOccupancyViewModel = getViewModel()
    val sessionDataStorage: SessionDataStorage = get()
    // Remembered so that every recomposition passes the same banner instance to both the delegate
    // and the view model.
    val showErrorDisplay = remember { OccupancyBannerUiModel(true) }
    // A null value means no dialog is shown.
    val alertDialog by searchFormOccupancyViewModel.dialog.collectAsState()
    alertDialog?.let {
        // The dismiss callback is empty, so dismissing the dialog does not notify the view model.
        ShowAlertDialog(
            {},
            title = it.title,
            text = it.message,
            positive = it.positiveButton,
            negative = it.negativeButton,
        )
    }
    val onBackClicked = searchFormOccupancyViewModel::cancelClicked
    val occupancyTitle = stringResource(R.string.occupancy_title)
    val btnText = stringResource(R.string.button_apply)
    // On apply, the button hands the edited occupancy list to the view model together with the
    // shared banner.
    val primaryButton = UIButton<List<Occupancy>>(btnText) {
        searchFormOccupancyViewModel.occupancySelected(it, showErrorDisplay)
    }
    // The `!!` throws if the session holds no occupancy, so it must be set before this screen
    // opens.
    val occupancyDelegate = OccupancyDelegate(sessionDataStorage.occupancy.value!!, banner = showErrorDisplay)
    val uIOccupancyParent = UIOccupancyParent(UIOccupancyParent.PageType.LISTING)
    OccupancyPage(
        onBack = onBackClicked,
        title = occupancyTitle,
        primaryButton = primaryButton,
        occupancyDelegate = occupancyDelegate,
        parent = uIOccupancyParent,
    )
}
