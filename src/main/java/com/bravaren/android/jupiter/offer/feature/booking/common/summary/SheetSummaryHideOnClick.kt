/*
 * A click callback that hides the given modal bottom sheet. It launches hide() on the supplied
 * scope because invoke() cannot suspend.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SheetSummaryHideOnClick(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState
) : () -> Unit {

    override fun invoke() {
        // Each click launches its own hide coroutine.
        scope.launch { bottomSheetState.hide() }
    }

}
