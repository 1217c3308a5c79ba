/*
 * Holds header texts, optional back and close callbacks and a support-link flag for package
 * selection.
 */
package com.bravaren.android.jupiter.offer.feature.availability

class SelectPackageUiModel(
  val onBack: (() -> Unit)?,
  val onClose: (() -> Unit)?,
  val title: String?,
  val subtitle: String?,
  val heading: String,
  val roomTitle: String,
  val isSupportLinkEnabled: Boolean,
)
