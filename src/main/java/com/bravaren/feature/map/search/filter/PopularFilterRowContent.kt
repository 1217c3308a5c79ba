/*
 * Draws the popular-filters header: a full-width row with the Mod.stick modifier, holding a
 * localized label and an expand button. popularExpanded is captured at construction, so the button
 * gets the value this instance was built with.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Mod
import com.bravaren.feature.map.R

internal class PopularFilterRowContent(
    private val popularExpanded: Boolean,
    private val onCategoryShowHide: (SearchFilter.Type) -> Unit,
) {

    @Composable
    fun Content() {
        FullWidthRow(
            modifier = Mod.stick,
        ) {
            Text(
                text = stringResource(R.string.search_filters_header_popular),
                style = LuxStyle.bodyMedium.copy(color = Lux.colors.mainContent),
            )
            // The lambda fixes the category to Popular, because the callback takes the category as
            // its argument.
            CategoryExpandButton(popularExpanded) {
                onCategoryShowHide(SearchFilter.Type.Popular)
            }
        }
    }
}
