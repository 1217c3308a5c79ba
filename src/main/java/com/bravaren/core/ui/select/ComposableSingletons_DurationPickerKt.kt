/*
 * Holds one composable lambda that renders DurationPickerPage with a default CalendarRange for all
 * three ranges and an empty trailing callback.
 */
package com.bravaren.core.ui.select

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.CalendarRange

internal object ComposableSingletons_DurationPickerKt {
  val lambda1: @Composable () -> Unit = {
    DurationPickerPage(
      initialRange = CalendarRange(),
      selectedRange = CalendarRange(),
      checkedInRange = CalendarRange()
    ) {
    }
  }
}
