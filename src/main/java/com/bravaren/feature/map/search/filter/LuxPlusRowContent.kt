/*
 * Shows the Lux Plus price-label image with an expand toggle in a row, reporting taps as
 * SearchFilter.Type.LuxPlusExclusive; the expanded flag comes from the caller.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.painterResource
import com.bravaren.core.domain.model.search.SearchFilter
import com.bravaren.feature.map.R

@Composable
internal fun RowScope.LuxPlusRowContent(
    luxPlusExpanded: Boolean,
    onCategoryShowHide: (SearchFilter.Type) -> Unit
) {
    Image(
        painter = painterResource(R.drawable.ic_lux_plus_price_label),
        contentDescription = null
    )
    CategoryExpandButton(
        expanded = luxPlusExpanded,
        onClick = remember(onCategoryShowHide) { { onCategoryShowHide(SearchFilter.Type.LuxPlusExclusive) } }
    )
}
