/*
 * Singleton function that takes a BottomSheetContentHolder, ignores it and does nothing.
 */
package com.bravaren.android.jupiter.offer.feature.availability

import com.bravaren.core.ui.BottomSheetContentHolder

internal object BottomSheetHolderLambda : (BottomSheetContentHolder) -> Unit {
    override fun invoke(holder: BottomSheetContentHolder) {}
}
