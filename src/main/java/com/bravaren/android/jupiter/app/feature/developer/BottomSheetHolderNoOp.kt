/*
 * A private function object that accepts a bottom-sheet content holder and does nothing with it.
 */
package com.bravaren.android.jupiter.app.feature.developer

import com.bravaren.core.ui.BottomSheetContentHolder

private object BottomSheetHolderNoOp : (BottomSheetContentHolder) -> Unit {
    override fun invoke(bottomSheetContentHolder: BottomSheetContentHolder) {}
}
