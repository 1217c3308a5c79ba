/*
 * Pins a header to the parent's top edge and spans it from the start edge to the end edge.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.constraintlayout.compose.ConstrainScope

private object HeaderConstraints : (ConstrainScope) -> Unit {
  override fun invoke(constraintSet: ConstrainScope) {
    constraintSet.run {
      start.linkTo(parent.start)
      end.linkTo(parent.end)
      top.linkTo(parent.top)
    }
  }
}
