/*
 * Puts the property type header inside a FullWidthRow with Mod.stick, whose RowScope content lets
 * PropertyTypeRow be called; the flag and callback pass through unchanged.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.search.SearchFilter.Type
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod

@Composable
internal fun PropertyTypeSection(
    propertyExpanded: Boolean,
    onCategoryShowHide: (Type) -> Unit
) {
    FullWidthRow(Mod.stick) {
        PropertyTypeRow(
            propertyExpanded = propertyExpanded,
            onCategoryShowHide = onCategoryShowHide
        )
    }
}
