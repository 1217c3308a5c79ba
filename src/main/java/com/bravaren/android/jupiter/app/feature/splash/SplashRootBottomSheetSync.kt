/*
 * Drives the modal sheet from the shared content holder: a holder with a mode shows the sheet,
 * while no holder or a null mode hides it.
 */
package com.bravaren.android.jupiter.app.feature.splash

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.bravaren.core.ui.BottomSheetContentHolder

@OptIn(ExperimentalMaterialApi::class)
internal suspend fun syncBottomSheet(
    bottomSheetContent: MutableState<BottomSheetContentHolder?>,
    bottomSheetState: ModalBottomSheetState
) {
    when (bottomSheetContent.value?.mode) {
        null -> bottomSheetState.hide()
        else -> bottomSheetState.show()
    }
}
