/*
 * Pins a layout element to the full parent width, in the vertical gap between a toolbar and a
 * bottom bar inside a ConstraintLayout.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

fun ConstrainScope.constrainBetweenToolbarAndBottomBar(
    toolbar: ConstrainedLayoutReference,
    bottombar: ConstrainedLayoutReference,
) {
    this.start.linkTo(parent.start)
    this.end.linkTo(parent.end)
    this.top.linkTo(toolbar.bottom)
    this.bottom.linkTo(bottombar.top)

    // With the default wrap-content height the element would only sit centered in that gap;
    // fillToConstraints stretches it from the toolbar's bottom to the bottom bar's top.
    this.height = Dimension.fillToConstraints
}
