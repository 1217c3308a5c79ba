/*
 * Anchors an element to the parent's start, end and bottom edges, leaving its top and size
 * unconstrained.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails.rooms

import androidx.constraintlayout.compose.ConstrainScope

fun ConstrainScope.constrainStartEndBottom() {
    this.start.linkTo(parent.start)
    this.end.linkTo(parent.end)
    this.bottom.linkTo(parent.bottom)
}
