/*
 * Exposes the pager's current page as a function that snapshotFlow can observe.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.pager.PagerState

internal class CurrentPageProvider(
    private val pagerState: PagerState
) : () -> Int {
    override fun invoke() = pagerState.currentPage
}
