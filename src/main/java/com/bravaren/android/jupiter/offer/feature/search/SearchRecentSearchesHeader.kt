/*
 * Draws the recent_searches string resource as a section heading inside a lazy list. It is inset
 * Spacing.double from the start and top edges and styled with LuxStyle.categoryHeading.
 */
package com.bravaren.android.jupiter.offer.feature.search

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

/**
 * As a LazyItemScope extension it can only be called inside a lazy list's item block, though it
 * uses none of the scope's members.
 */
@Composable
internal fun LazyItemScope.SearchRecentSearchesHeader() {
  Text(
    text = stringResource(R.string.recent_searches),
    modifier = Modifier.padding(start = Spacing.double, top = Spacing.double),
    style = LuxStyle.categoryHeading,
  )
}
