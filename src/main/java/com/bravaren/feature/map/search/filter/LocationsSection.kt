/*
 * Hosts the destination header in a FullWidthRow using Mod.stick, unlike the Mod.slab used by the
 * holiday and Lux Plus sections; both arguments pass through unchanged.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod

@Composable
internal fun LocationsSection(
    locationsExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    FullWidthRow(
        modifier = Mod.stick,
        content = { LocationsHeaderRow(locationsExpanded, onCategoryShowHide) }
    )
}
