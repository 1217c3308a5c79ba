/*
 * Holds a close-button visibility flag, visible at start and exposed as read-only LiveData, plus a
 * replaceable close action.
 */
package com.bravaren.core.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BottomSheetViewModel : ViewModel() {
  private val _showCloseButton = MutableLiveData(true)
  val showCloseButton: LiveData<Boolean> = _showCloseButton

  /**
   * A no-op until set, so early close() calls do nothing.
   */
  private var closeLambda: () -> Unit = {}

  fun showCloseButton() {
    _showCloseButton.value = true
  }

  fun hideCloseButton() {
    _showCloseButton.value = false
  }

  fun setCloseLambda(lambda: () -> Unit) {
    closeLambda = lambda
  }

  fun close() {
    closeLambda()
  }
}
