/*
 * A callback that selects the change-mind sub-dialog and then opens the modal bottom sheet. Both
 * steps run in a coroutine launched on the given scope.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetSummaryChangeMindAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val subDialogType: MutableState<SheetSummarySubDialog>
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // The state is set before show() suspends, so anything reading subDialogType sees
            // CHANGE_MIND while the sheet opens.
            subDialogType.value = SheetSummarySubDialog.CHANGE_MIND
            bottomSheetState.show()
        }
    }

}
