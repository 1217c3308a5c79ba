/*
 * A shared callback that does nothing when invoked and returns Unit.
 */
package com.bravaren.android.jupiter.offer.feature.search

private object PreviewSearchItemNoOp : () -> Unit {
    override fun invoke() = Unit
}
