/*
 * File-private singleton Function1 that receives a BottomSheetContentHolder, ignores it and does
 * nothing.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.ui.BottomSheetContentHolder

private object CalendarYearlyPageLambda21 : Function1<BottomSheetContentHolder, Unit> {
    override operator fun invoke(holder: BottomSheetContentHolder) {}
}
