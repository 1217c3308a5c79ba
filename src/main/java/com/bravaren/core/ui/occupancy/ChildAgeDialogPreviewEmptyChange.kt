/*
 * A single shared (Int) callback that discards the value it receives.
 */
package com.bravaren.core.ui.occupancy

private object ChildAgeDialogPreviewEmptyChange : (Int) -> Unit {
    override fun invoke(value: Int) = Unit
}
