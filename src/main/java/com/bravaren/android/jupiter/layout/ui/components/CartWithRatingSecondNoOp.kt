/*
 * Does nothing when invoked; a no-argument callback that returns Unit.
 */
package com.bravaren.android.jupiter.layout.ui.components

private object CartWithRatingSecondNoOp : () -> Unit {
    override fun invoke() = Unit
}
