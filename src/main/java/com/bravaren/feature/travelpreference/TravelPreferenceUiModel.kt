/*
 * Shared contract for a preference screen's title, description, save button and back/close
 * callbacks.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.UIButton

sealed interface TravelPreferenceUiModel<T> {
  val title: String
  val description: String
  val saveButton: UIButton<T>
  val onBack: (() -> Unit)?
  val onClose: (Boolean) -> Unit
}
