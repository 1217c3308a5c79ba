/*
 * Snapshot that the view model builds in load and the page reads: navigation callbacks, capacity
 * and age rules, a confirm button that receives the chosen occupancies, the banner and the
 * analytics context.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.AgeCategory
import com.bravaren.core.domain.model.offer.RoomCapacity
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.occupancy.OccupancyBannerUiModel
import com.bravaren.core.ui.occupancy.UIOccupancyParent

class OfferOccupancyUiModel(
  val onBack: (() -> Unit)?,
  val onClose: (() -> Unit)?,
  val roomCapacity: RoomCapacity,
  val ageCategory: AgeCategory,
  val primaryButton: UIButton<List<Occupancy>>,
  val banner: OccupancyBannerUiModel,
  val parent: UIOccupancyParent,
  val isSupportLinkEnabled: Boolean,
)
