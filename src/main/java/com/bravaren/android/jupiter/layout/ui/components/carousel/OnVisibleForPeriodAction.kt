/*
 * Binds one RecentlyViewedUiModel to a callback, giving a no-argument action that reports that
 * model each time it runs.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.android.jupiter.layout.model.RecentlyViewedUiModel

class OnVisibleForPeriodAction(
    private val onVisibleForPeriod: (RecentlyViewedUiModel) -> Unit,
    private val uiModel: RecentlyViewedUiModel,
) : () -> Unit {
    override fun invoke() {
        onVisibleForPeriod(uiModel)
    }
}
