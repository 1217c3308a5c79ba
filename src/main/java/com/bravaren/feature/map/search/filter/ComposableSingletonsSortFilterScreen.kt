/*
 * Holds the sort-and-filter screen's fixed composable content as single shared values inside one
 * object. One lambda draws the sort/filter chip label. The others are LazyItemScope item bodies: a
 * loading indicator, a "filter by" heading, a no-filters message and spacers. None reads
 * parameters or outside state, so each draws the same thing every time it runs.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.VerticalSpacer
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.feature.map.R

object ComposableSingletonsSortFilterScreen {
	internal val `lambda-1`: @Composable () -> Unit = @Composable {
		// The colour is applied through copy, so mainContent replaces the style's colour and keeps
		// its other text settings.
		Text(stringResource(R.string.search_sort_filter_chip), modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = LuxStyle.controlMedium.copy(color = Lux.colors.mainContent))
	}
	internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = @Composable {
		ShowLoading()
	}
	internal val `lambda-3`: @Composable LazyItemScope.() -> Unit = @Composable {
		Text(stringResource(R.string.search_filter_by), style = LuxStyle.subHeadingMedium)
	}
	internal val `lambda-4`: @Composable LazyItemScope.() -> Unit = @Composable {
		Text(stringResource(R.string.search_filters_none), modifier = Mod.stick, style = LuxStyle.body2)
	}
	/**
	 * Three identical spacer lambdas follow, each giving a Spacing.double gap.
	 */
	internal val `lambda-5`: @Composable LazyItemScope.() -> Unit = @Composable {
		VerticalSpacer(Spacing.double)
	}
	internal val `lambda-6`: @Composable LazyItemScope.() -> Unit = @Composable {
		VerticalSpacer(Spacing.double)
	}
	internal val `lambda-7`: @Composable LazyItemScope.() -> Unit = @Composable {
		VerticalSpacer(Spacing.double)
	}
}
