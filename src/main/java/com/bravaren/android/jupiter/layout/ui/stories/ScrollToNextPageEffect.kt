/*
 * Suspending effect that animates the pager forward by one page.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

internal class ScrollToNextPageEffect(
    private val pagerState: PagerState,
    private val pagerCurrentPageIndex: MutableIntState
) : suspend () -> Unit {
    override suspend fun invoke() {
        // The target comes from the stored index, not pagerState.currentPage, so a stored index of
        // 4 scrolls to page 5.
        pagerState.animateScrollToPage(page = pagerCurrentPageIndex.intValue + 1)
    }
}
