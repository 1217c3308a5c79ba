/*
 * Lays out the destination heading next to an expand toggle in a row; the caller supplies the
 * expanded flag, and a tap is reported as SearchFilter.Type.Locations through the shared callback.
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
internal fun RowScope.LocationsHeaderRow(
    locationsExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    Text(
        text = stringResource(R.string.search_filters_header_destination),
        style = LuxStyle.bodyMedium.copy(color = Lux.colors.mainContent)
    )
    CategoryExpandButton(
        expanded = locationsExpanded,
        onClick = remember(onCategoryShowHide) { { onCategoryShowHide(SearchFilter.Type.Locations) } }
    )
}
