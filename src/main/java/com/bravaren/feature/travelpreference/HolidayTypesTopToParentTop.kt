/*
 * Constraint block that pins a composable's top edge to its ConstraintLayout parent's top.
 */
package com.bravaren.feature.travelpreference

import androidx.constraintlayout.compose.ConstrainScope

internal object HolidayTypesTopToParentTop : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
    }
}
