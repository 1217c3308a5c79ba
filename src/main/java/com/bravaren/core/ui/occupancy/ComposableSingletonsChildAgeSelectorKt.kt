/*
 * Holds one composable lambda that shows ChildAgeSelector with a remembered selection starting at
 * 1 and a fixed dialog setup.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember

object ComposableSingletonsChildAgeSelectorKt {
  /**
   * Remember keeps the counter across recompositions of this lambda.
   */
  internal val lambda_1: @Composable () -> Unit = {
    ChildAgeSelector(
        remember { mutableIntStateOf(1) },
        UIChildDialog(1, 5, 1, 9, { it.toString() }, {}, {})
    )
  }
}
