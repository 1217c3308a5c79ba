/*
 * Turns a confirm click into the child dialog's onConfirm, passing the selected value.
 */
package com.bravaren.core.ui.occupancy

import androidx.compose.runtime.MutableIntState

private class ChildAgeDialogConfirmAction(
    private val uiChildDialog: UIChildDialog,
    private val selectedValue: MutableIntState,
) : (Int) -> Unit {
    /**
     * The state is read on each call, so the latest pick is sent; childIndex is unused.
     */
    override fun invoke(childIndex: Int) = uiChildDialog.onConfirm(selectedValue.value)
}
