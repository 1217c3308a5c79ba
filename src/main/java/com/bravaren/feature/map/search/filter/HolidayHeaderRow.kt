/*
 * Puts the holiday-type heading beside an expand toggle inside a caller's row; it shows the given
 * expanded flag and reports taps as SearchFilter.Type.HolidayTypes without changing any state
 * itself.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.feature.map.R

@Composable
internal fun RowScope.HolidayHeaderRow(
    holidayExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    Text(
        text = stringResource(R.string.search_filters_header_type),
        style = LuxStyle.bodyMedium.copy(color = Lux.colors.mainContent)
    )
    CategoryExpandButton(
        expanded = holidayExpanded,
        onClick = remember(onCategoryShowHide) { { onCategoryShowHide(SearchFilter.Type.HolidayTypes) } }
    )
}
