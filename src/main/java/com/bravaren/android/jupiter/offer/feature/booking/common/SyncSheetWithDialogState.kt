/*
 * Suspends while moving the modal bottom sheet to match the booking dialog state. When the state
 * is HIDDEN it hides the keyboard and the sheet; otherwise it shows the sheet.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController

import timber.log.Timber

internal suspend fun syncSheetWithDialogState(
    keyboardController: SoftwareKeyboardController?,
    sheetState: ModalBottomSheetState,
    dialogState: State<BookingDialogState>
) {
    Timber.d("Dialog state ${dialogState.value}")
    if (dialogState.value == BookingDialogState.HIDDEN) {
        keyboardController?.hide()
        sheetState.hide()
    } else {
        sheetState.show()
    }
}
