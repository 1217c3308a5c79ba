/*
 * A single shared no-argument callback whose call has no effect.
 */
package com.bravaren.core.ui.occupancy

private object ChildAgeDialogPreviewEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
