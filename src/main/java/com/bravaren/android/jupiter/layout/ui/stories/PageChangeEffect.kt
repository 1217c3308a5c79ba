/*
 * Suspending effect body that watches the pager's current page and passes each change to a
 * PageChangeCollector. That collector gets the same view model, close-button flag, index state and
 * story list given to this class.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

internal class PageChangeEffect(
    private val pagerState: PagerState,
    private val viewModel: StoriesPlayerViewModel,
    private val showCloseButton: MutableState<Boolean>,
    private val pagerCurrentPageIndex: MutableIntState,
    private val uiStories: State<List<PlayerItemUiModel>>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // snapshotFlow emits the starting page and then only changed values, and collect suspends
        // until the calling coroutine is cancelled.
        snapshotFlow(CurrentPageProvider(pagerState)).collect(
            PageChangeCollector(
                viewModel = viewModel,
                showCloseButton = showCloseButton,
                pagerCurrentPageIndex = pagerCurrentPageIndex,
                uiStories = uiStories
            )
        )
    }
}
