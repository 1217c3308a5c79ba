/*
 * Singleton callback that ignores whichever RecentlyViewedUiModel it is passed.
 */
package com.bravaren.android.jupiter.layout.ui.components.carousel

import com.bravaren.android.jupiter.layout.model.RecentlyViewedUiModel

object PreviewVisibleForPeriod : (RecentlyViewedUiModel) -> Unit {
    override fun invoke(it: RecentlyViewedUiModel) = Unit
}
