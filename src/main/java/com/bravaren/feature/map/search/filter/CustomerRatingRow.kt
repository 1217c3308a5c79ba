/*
 * Draws the customer rating header as a styled label followed by an expand button, placed in the
 * caller's Row through the RowScope receiver.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bravaren.core.domain.model.search.SearchFilter.Type
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.feature.map.R

@Composable
internal fun RowScope.CustomerRatingRow(
    customerRatingExpanded: Boolean,
    onCategoryShowHide: (Type) -> Unit
) {
    Text(
        text = stringResource(R.string.search_filters_header_customer_rating),
        style = LuxStyle.bodyMedium.copy(color = Lux.colors.mainContent)
    )
    // No expansion state is kept here; a click only reports Type.CustomerRatings, and the caller
    // must pass back the updated flag.
    CategoryExpandButton(
        expanded = customerRatingExpanded,
        onClick = { onCategoryShowHide(Type.CustomerRatings) }
    )
}
