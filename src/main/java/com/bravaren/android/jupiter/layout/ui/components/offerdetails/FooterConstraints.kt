/*
 * Pins a footer to the parent's bottom edge and spans it from the start edge to the end edge.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.constraintlayout.compose.ConstrainScope

private object FooterConstraints : (ConstrainScope) -> Unit {
  override fun invoke(constraintSet: ConstrainScope) {
    constraintSet.run {
      bottom.linkTo(parent.bottom)
      start.linkTo(parent.start)
      end.linkTo(parent.end)
    }
  }
}
