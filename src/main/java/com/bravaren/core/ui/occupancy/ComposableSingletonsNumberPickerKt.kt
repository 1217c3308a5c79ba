/*
 * Holds one composable lambda that renders NumberPicker with fixed arguments and no-op callbacks.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.Composable

object ComposableSingletonsNumberPickerKt {
  internal val lambda_1: @Composable () -> Unit = {
    NumberPicker(1, false, true, {}, {})
  }
}
