/*
 * Holds three composable lambdas as values of one object: an empty date slot, a lazy-list spacer
 * item, and a stateless DefaultCalendar render.
 */
package com.bravaren.core.ui.select

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bravaren.core.domain.model.CalendarRange
import com.bravaren.core.ui.theme.Margins
import java.util.GregorianCalendar

internal object ComposableSingletons_DefaultCalendarKt {
  /**
   * Draws nothing for the given date, so it can fill a per-date content slot as a no-op.
   */
  val lambda1: @Composable (GregorianCalendar) -> Unit = {
  }

  /**
   * Adds a lazy-list item of vertical space sized by Margins.big.
   */
  val lambda2: @Composable LazyItemScope.() -> Unit = {
    Spacer(
      modifier = Modifier.height(Margins.big)
    )
  }

  /**
   * The selection callback ignores its three arguments, so the calendar renders without tracking a
   * selection.
   */
  val lambda3: @Composable () -> Unit = {
    DefaultCalendar(
      dateSelected = { _, _, _ -> },
      initialRange = CalendarRange()
    )
  }
}
