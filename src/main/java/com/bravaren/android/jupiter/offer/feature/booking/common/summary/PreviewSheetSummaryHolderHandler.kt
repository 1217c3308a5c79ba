/*
 * A handler that takes a BottomSheetContentHolder, ignores it and does nothing.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.summary

import com.bravaren.core.ui.BottomSheetContentHolder

val PreviewSheetSummaryHolderHandler: (BottomSheetContentHolder) -> Unit = {}
