/*
 * A dismiss callback that launches hide() on the given scope. Its behaviour matches
 * SheetSummaryHideOnClick.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetSummaryHideOnDismiss(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // The call returns at once, and hiding finishes later in the coroutine.
        scope.launch { bottomSheetState.hide() }
    }

}
