/*
 * Creates new Compose state for the sheet's sub-dialog, starting at NONE. Each call returns a
 * separate, independent state.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

val SubDialogTypeInitializer: () -> MutableState<SheetSummarySubDialog> = { mutableStateOf(SheetSummarySubDialog.NONE) }
