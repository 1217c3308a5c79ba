/*
 * Constraint block that pins a composable's bottom edge to its ConstraintLayout parent's bottom.
 */
package com.bravaren.feature.travelpreference

import androidx.constraintlayout.compose.ConstrainScope

internal object HolidayTypesBottomToParentBottom : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
    }
}
