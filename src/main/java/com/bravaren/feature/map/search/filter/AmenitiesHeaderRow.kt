/*
 * Fills a row with the amenities heading and an expand toggle; the caller owns the expanded flag,
 * and a tap only reports SearchFilter.Type.Amenities back through the callback.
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
internal fun RowScope.AmenitiesHeaderRow(
    amenitiesExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    Text(
        text = stringResource(R.string.search_filters_header_amenities),
        style = LuxStyle.bodyMedium.copy(color = Lux.colors.mainContent)
    )
    CategoryExpandButton(
        expanded = amenitiesExpanded,
        onClick = remember(onCategoryShowHide) { { onCategoryShowHide(SearchFilter.Type.Amenities) } }
    )
}
