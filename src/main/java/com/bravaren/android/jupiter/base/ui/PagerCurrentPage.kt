/*
 * Reads the pager's current page on every call, not once at construction.
 */
package com.bravaren.android.jupiter.base.ui

import androidx.compose.foundation.pager.PagerState

internal class PagerCurrentPage(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int =
        pagerState.currentPage
}
