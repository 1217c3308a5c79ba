/*
 * Places the scrollable content area between the top bar and the bottom bar, and stretches it
 * across the full width of the parent.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ContentAreaConstraints(
  private val topBarRef: ConstrainedLayoutReference,
  private val bottomBarRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
  override fun invoke(constraintSet: ConstrainScope) {
    constraintSet.run {
      top.linkTo(topBarRef.bottom)
      bottom.linkTo(bottomBarRef.top)
      start.linkTo(parent.start)
      end.linkTo(parent.end)
      // With fillToConstraints, the height is the space left between the top bar's bottom edge and
      // the bottom bar's top edge, so it shrinks as the bars grow.
      height = Dimension.fillToConstraints
    }
  }
}
