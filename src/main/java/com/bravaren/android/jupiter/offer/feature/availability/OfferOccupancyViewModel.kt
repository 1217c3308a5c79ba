/*
 * Drives the occupancy step of an offer as a child of a parent listener. onAttach must run first.
 * load then builds the UI model from the listener's offer data, and the confirm button sends the
 * chosen occupancies through the save helper, which may raise a dialog, before the parent is told.
 * Between these calls the view model keeps the current selection and the editing flag. It also
 * exposes the helper's dialog flow, which the page observes.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.analytics.toAnalytics
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.AgeCategory
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.OfferIdType
import com.bravaren.core.domain.model.offer.OfferRoomType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.RoomCapacity
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.model.ConfirmDialogUiModel
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.core.ui.occupancy.UIOccupancyParent
import com.bravaren.core.ui.viewmodel.ChildViewModel
import com.bravaren.feature.travelpreference.OccupancySaveViewHelper

import kotlinx.coroutines.flow.StateFlow

class OfferOccupancyViewModel(
  private val offerResources: OfferResources,
  private val occupancySaveViewHelper: OccupancySaveViewHelper,
) : ViewModel(),
  ChildViewModel<OfferOccupancyViewModel.Listener> {
  interface Listener {
    val offer: OfferIdType
    val selectedRoom: OfferRoomType?
    val levelName: String
    val roomCapacity: RoomCapacity
    val propertySubCategory: PropertySubCategory?
    val membershipContext: MembershipContext?
    val isSupportLinkEnabled: Boolean

    fun onOccupancyBack()
    fun onOccupancyClose()
    fun onOccupancyConfirm(editing: Boolean)
  }

  /**
   * Set only in onAttach; load and onConfirm throw UninitializedPropertyAccessException if they
   * run before it.
   */
  private lateinit var parent: Listener
  val state = mutableStateOf<OfferOccupancyUiModel?>(null)
  val dialog: StateFlow<ConfirmDialogUiModel?> = occupancySaveViewHelper.dialog

  /**
   * Kept from load so that onConfirm can tell the parent whether this was an edit.
   */
  private var editing = false
  var selected = Occupancy.defaultRoomOccupancies

  override fun onAttach(parent: Listener) {
    this.parent = parent
    // Everything is reset on each attach so a reused view model does not show the previous offer's
    // selection or model.
    editing = false
    state.value = null
    selected = Occupancy.defaultRoomOccupancies
  }

  fun load(
    ageCategory: AgeCategory,
    occupancies: List<Occupancy>?,
    editing: Boolean,
  ) {
    this.editing = editing
    // A null list keeps the current selection, for example the defaults set by onAttach.
    if (occupancies != null) {
      selected = occupancies
    }
    val primaryText = if (editing) {
      offerResources.buttonApply
    } else {
      offerResources.buttonContinue
    }
    // When editing, only close is offered; for a fresh selection, only back. Exactly one of the
    // two is non-null.
    val onBack = if (editing) null else parent::onOccupancyBack
    val onClose = if (editing) parent::onOccupancyClose else null
    state.value = OfferOccupancyUiModel(
      onBack = onBack,
      onClose = onClose,
      roomCapacity = parent.roomCapacity,
      ageCategory = ageCategory,
      primaryButton = UIButton(
        text = primaryText,
        colorScheme = Button.buttonColorScheme(
          parent.propertySubCategory?.isUltraLux == true,
          parent.membershipContext.isLuxPlusCta
        ),
        onClick = ::onConfirm
      ),
      banner = OccupancyBannerUiModel(allowed = true),
      parent = UIOccupancyParent(
        pageType = UIOccupancyParent.PageType.OFFER,
        offerId = parent.offer.id,
        offerCategory = parent.offer.type.toAnalytics(),
        levelName = parent.levelName,
        levelType = if (parent.selectedRoom == null) "hotel" else "room"
      ),
      isSupportLinkEnabled = parent.isSupportLinkEnabled
    )
  }

  /**
   * Passes the chosen list and the current banner to the save helper and hands it the trailing
   * block, which updates the selection and notifies the parent.
   */
  private fun onConfirm(occupancies: List<Occupancy>?) {
    occupancySaveViewHelper.onNewOccupancy(
      occupancies = occupancies,
      banner = state.value?.banner
    ) {
      if (selected != occupancies) {
        // A null result is stored as an empty list, so selected never becomes null.
        selected = occupancies.orEmpty()
      }
      // Passes along the editing flag that load recorded.
      parent.onOccupancyConfirm(editing)
    }
  }
}
