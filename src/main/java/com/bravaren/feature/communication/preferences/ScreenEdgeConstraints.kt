/*
 * Pins a composable to its parent's top edge and centers it horizontally, leaving the bottom
 * unconstrained so the height follows its content.
 */
package com.bravaren.feature.communication.preferences

import androidx.constraintlayout.compose.ConstrainScope

private object ScreenEdgeConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
        }
    }
}
