package com.bravaren.core.ui.components

import androidx.compose.foundation.lazy.LazyListState

/**
 * Suspends until the scroll animation ends, so it must run inside a coroutine.
 */
internal suspend fun scrollToIndex(listState: LazyListState, scrollTo: Int) {
    // Negative targets scroll to the first item.
    listState.animateScrollToItem(scrollTo.coerceAtLeast(0))
}
