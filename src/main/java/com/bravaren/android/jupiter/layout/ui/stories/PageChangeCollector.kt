/*
 * Handles each new pager page index. It records the index in shared state and reports the swipe
 * direction to the view model. It then shows the close button on every page except an ending hint.
 */
package com.bravaren.android.jupiter.layout.ui.stories

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class PageChangeCollector(
    private val viewModel: StoriesPlayerViewModel,
    private val showCloseButton: MutableState<Boolean>,
    private val pagerCurrentPageIndex: MutableIntState,
    private val uiStories: State<List<PlayerItemUiModel>>
): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // true when moving forward, false when moving back, null when the page is unchanged
        val toggle = when {
            value > pagerCurrentPageIndex.intValue -> true
            value < pagerCurrentPageIndex.intValue -> false
            else -> null
        }
        // The old index is read by the comparison above, so it must not be overwritten before that
        // point.
        pagerCurrentPageIndex.intValue = value
        viewModel.onNewCurrentPageIndex(currentPagerIndex = value, isSwipedForward = toggle)

        // For example, moving from page 2 to page 3 sends isSwipedForward = true, and the button
        // is hidden if item 3 is an ending hint.
        if (uiStories.value[value] is PlayerItemUiModel.EndingHintUiModel) {
            showCloseButton.value = false
        } else {
            showCloseButton.value = true
        }
    }
}
