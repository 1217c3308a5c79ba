/*
 * Constrains a composable to the parent's full width and to the vertical space from the parent's
 * top down to the top of the given bottom bar.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class SelectDepartureAirportBottomBarConstraints(
    private val bottomBar: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(bottomBar.top)
        // fillToConstraints makes the height follow the top and bottom links rather than the
        // content's own height.
        constrainAs.height = Dimension.fillToConstraints
    }
}
