/*
 * Pins a composable to its parent's bottom edge and centers it horizontally between the parent's
 * start and end.
 */
package com.bravaren.feature.communication.preferences

import androidx.constraintlayout.compose.ConstrainScope

private object BottomConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
        }
    }
}
