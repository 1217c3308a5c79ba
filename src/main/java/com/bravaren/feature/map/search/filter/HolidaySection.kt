/*
 * Wraps the holiday header in a FullWidthRow with Mod.slab; its content lambda supplies the
 * RowScope HolidayHeaderRow requires, and both arguments pass through unchanged.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod

@Composable
internal fun HolidaySection(
    holidayExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    FullWidthRow(
        modifier = Mod.slab,
        content = { HolidayHeaderRow(holidayExpanded, onCategoryShowHide) }
    )
}
