/*
 * Constraint block that places a composable vertically between the heading and buttons references.
 */
package com.bravaren.feature.travelpreference

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class HolidayTypesHeadingButtonsConstraints(
    private val heading: ConstrainedLayoutReference,
    private val buttons: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(heading.bottom)
        constrainAs.bottom.linkTo(buttons.top)
        // fillToConstraints makes the height span exactly the space between the two links set
        // above.
        constrainAs.height = Dimension.fillToConstraints
    }
}
