/*
 * Shows the pager's position as a one-based "page / total" caption on a small rounded badge, with
 * a preview that renders it for a two-page pager. The current page is read from the PagerState,
 * while the total comes from the separate pageCount argument, so callers must pass a count that
 * matches the pager.
 */
package com.bravaren.core.ui.offer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.PreviewTheme

@Composable
fun NumberedPagerIndicator(
    pagerState: PagerState,
    pageCount: Int,
    modifier: Modifier = Modifier,
) {
    // currentPage is zero-based, so adding one makes the first page read 1. Page 0 of 2 therefore
    // shows "1 / 2".
    val page = pagerState.currentPage + 1

    Box(
        modifier = modifier.background(
            Lux.colors.backgrounds.indicator, shape = RoundedCornerShape(2.dp)
        ),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            text = "$page / $pageCount",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
            style = LuxStyle.caption.copy(color = Color.White)
        )
    }
}

@Preview
@Composable
fun PreviewNumberedPagerIndicator() {
    PreviewTheme {
        NumberedPagerIndicator(
            pagerState = rememberPagerState(pageCount = { 2 }),
            pageCount = 2,
        )
    }
}
