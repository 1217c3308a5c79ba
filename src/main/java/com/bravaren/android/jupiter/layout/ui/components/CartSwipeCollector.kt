/*
 * Collects page numbers from a flow and reports a swipe to the cart at that page, but only while
 * the pager state reports human interaction.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.runtime.State

import com.bravaren.android.jupiter.layout.model.AbandonedCartItemUiModel

import kotlinx.coroutines.flow.FlowCollector

private class CartSwipeCollector(
    private val carts: List<AbandonedCartItemUiModel>?,
    private val pagerHumanInteraction: State<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(page: Int) {
        if (pagerHumanInteraction.value) {
            // A null cart list or a null swipedTo skips the call, and page serves both as the list
            // index and as the callback argument.
            carts?.get(page)?.swipedTo?.invoke(page)
        }
    }
}
