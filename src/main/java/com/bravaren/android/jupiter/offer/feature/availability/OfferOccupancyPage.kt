/*
 * Shows the offer occupancy picker from the view model's state, with a loading indicator until
 * load sets a model. A confirmation dialog is drawn on top whenever the save helper's dialog flow
 * holds a value. The UI model supplies the back and close actions, and the selected occupancies
 * come straight from the view model.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.ui.R
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.ShowAlertDialog
import com.bravaren.core.ui.occupancy.OccupancyDelegate
import com.bravaren.core.ui.occupancy.OccupancyPage

@Composable
fun OfferOccupancyPage(viewModel: OfferOccupancyViewModel) {
  viewModel.state.value?.let {
    BackHandler {
      // System back uses the back action if there is one, otherwise close. The view model's load
      // always sets exactly one of them.
      it.onBack?.invoke() ?: it.onClose?.invoke()
    }
    OfferOccupancyView(
      model = it,
      selected = viewModel.selected,
      onBack = it.onBack,
      onClose = it.onClose
    )
  } ?: ShowLoading()
  val dialog by viewModel.dialog.collectAsState()
  dialog?.let {
    ShowAlertDialog(
      onDismissRequest = {},
      title = it.title,
      text = it.message,
      positive = it.positiveButton,
      negative = it.negativeButton
    )
  }
}

@Composable
private fun OfferOccupancyView(
  model: OfferOccupancyUiModel,
  selected: List<Occupancy>,
  onBack: (() -> Unit)?,
  onClose: (() -> Unit)?
) {
  OccupancyPage(
    onBack = onBack,
    onClose = onClose,
    title = stringResource(id = R.string.occupancy_title),
    primaryButton = model.primaryButton,
    occupancyDelegate = OccupancyDelegate(
      occupancies = selected,
      roomCapacity = model.roomCapacity,
      ageCategory = model.ageCategory,
      banner = model.banner
    ),
    parent = model.parent
  )
}
