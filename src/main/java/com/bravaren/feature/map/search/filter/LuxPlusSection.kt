/*
 * Places the Lux Plus row content in a FullWidthRow with Mod.slab, whose content lambda provides
 * the RowScope it needs; arguments are forwarded unchanged.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod

@Composable
internal fun LuxPlusSection(
    luxPlusExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    FullWidthRow(
        modifier = Mod.slab,
        content = { LuxPlusRowContent(luxPlusExpanded, onCategoryShowHide) }
    )
}
