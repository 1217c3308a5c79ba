/*
 * Reports whether the lazy list has scrolled far enough that its first item is no longer visible.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import androidx.compose.foundation.lazy.LazyListState

class ScrolledDownABit(private val lazyColumnState: LazyListState): () -> Boolean{

    override fun invoke(): Boolean {
        // This is false while only part of item 0 is scrolled off.
        return lazyColumnState.firstVisibleItemIndex > 0
    }

}
