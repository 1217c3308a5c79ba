/*
 * Anchors a composable to the parent's bottom and between its start and end; no top link or size
 * is set, so it keeps its measured size.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.constraintlayout.compose.ConstrainScope

internal object SelectDepartureAirportConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
