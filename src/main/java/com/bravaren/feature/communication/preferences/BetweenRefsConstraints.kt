/*
 * Places a composable between two sibling references and across the parent's full width, with its
 * height stretched to fill the gap between them.
 */
package com.bravaren.feature.communication.preferences

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class BetweenRefsConstraints(
    private val topRef: ConstrainedLayoutReference,
    private val bottomRef: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(topRef.bottom)
            bottom.linkTo(bottomRef.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // The height follows the space between topRef's bottom and bottomRef's top, so it
            // shrinks or grows with that gap.
            height = Dimension.fillToConstraints
        }
    }
}
