/*
 * Draws the recently-used header: a full-width row with the Mod.stick modifier, holding a
 * localized label and an expand button. The expanded flag is captured at construction.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.feature.map.R

internal class RecentFilterRowContent(
    private val recentExpanded: Boolean,
    private val onRecentShowHide: () -> Unit,
) {

    @Composable
    fun Content() {
        FullWidthRow(
            modifier = Mod.stick,
        ) {
            Text(
                text = stringResource(R.string.search_filters_header_recently_used),
                style = LuxStyle.bodyMedium.copy(color = Lux.colors.mainContent),
            )
            // The callback takes no argument, so unlike the popular row it is passed straight
            // through.
            CategoryExpandButton(recentExpanded, onRecentShowHide)
        }
    }
}
