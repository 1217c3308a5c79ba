/*
 * Accepts an Int and ignores it, returning Unit without effect.
 */
package com.bravaren.android.jupiter.layout.ui.components

private object CartWithRatingIndexNoOp : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
