/*
 * Supplies the pager's target page on demand, read fresh from PagerState at each call.
 */
package com.bravaren.android.jupiter.layout.ui.components

import androidx.compose.foundation.pager.PagerState

private class CartPagerTargetPage(
    private val pagerState: PagerState,
) : () -> Int {
    override fun invoke(): Int = pagerState.targetPage
}
