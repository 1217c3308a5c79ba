/*
 * No-op callback for BottomSheetContentHolder that accepts null and ignores whatever holder it
 * receives.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.core.ui.BottomSheetContentHolder

object PreviewBottomSheetProvider : (BottomSheetContentHolder?) -> Unit {
    override fun invoke(holder: BottomSheetContentHolder?) = Unit
}
