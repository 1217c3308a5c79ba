package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyListState

/** Animates the list so the sticky tabs header item is scrolled into view. */
internal suspend fun scrollToTabHeader(
    lazyColumnState: LazyListState,
    tabsHeaderListIndex: Int,
) {
    // The index counts every list item, including optional banners above the tabs.
    lazyColumnState.animateScrollToItem(tabsHeaderListIndex)
}
