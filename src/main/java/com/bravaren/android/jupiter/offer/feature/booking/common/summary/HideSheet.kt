/*
 * Suspends the caller while the given bottom sheet is hidden.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.material.ModalBottomSheetState

suspend fun hideSheet(bottomSheetState: ModalBottomSheetState) {
    bottomSheetState.hide()
}
