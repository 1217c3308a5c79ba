/*
 * Puts the inclusions header inside a FullWidthRow with Mod.stick, whose RowScope content lets
 * InclusionsRow be called; the flag and callback pass through unchanged.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.search.SearchFilter.Type
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod

@Composable
internal fun InclusionsSection(
    inclusionsExpanded: Boolean,
    onCategoryShowHide: (Type) -> Unit
) {
    FullWidthRow(Mod.stick) {
        InclusionsRow(
            inclusionsExpanded = inclusionsExpanded,
            onCategoryShowHide = onCategoryShowHide
        )
    }
}
