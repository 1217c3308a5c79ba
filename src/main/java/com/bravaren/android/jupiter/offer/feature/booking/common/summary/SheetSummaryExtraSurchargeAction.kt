/*
 * A callback that selects the extra-surcharge sub-dialog and then opens the modal bottom sheet.
 * Both steps run in a coroutine on the supplied scope.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetSummaryExtraSurchargeAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val subDialogType: MutableState<SheetSummarySubDialog>
) : () -> Unit {

    override fun invoke() {
        // launch is needed here because show() suspends, while invoke() is a plain function.
        scope.launch {
            subDialogType.value = SheetSummarySubDialog.EXTRA_SURCHARGE
            bottomSheetState.show()
        }
    }

}
