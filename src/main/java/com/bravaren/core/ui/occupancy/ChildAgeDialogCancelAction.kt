/*
 * Turns a cancel into the child dialog's onCancel; the child index argument is ignored.
 */
package com.bravaren.core.ui.occupancy

private class ChildAgeDialogCancelAction(
    private val uiChildDialog: UIChildDialog,
) : (Int) -> Unit {
    override fun invoke(childIndex: Int) = uiChildDialog.onCancel()
}
