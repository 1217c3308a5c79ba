/*
 * Hosts the amenities header in a full-width row, forwarding the expanded flag and the show/hide
 * callback untouched.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.runtime.Composable
import com.bravaren.core.domain.model.search.SearchFilter.Type
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Mod

@Composable
internal fun AmenitiesSection(
    amenitiesExpanded: Boolean,
    onCategoryShowHide: (Type) -> Unit
) {
    // Takes Mod.slab, while the customer rating, inclusions and property type sections take
    // Mod.stick.
    FullWidthRow(Mod.slab) {
        AmenitiesHeaderRow(
            amenitiesExpanded = amenitiesExpanded,
            onCategoryShowHide = onCategoryShowHide
        )
    }
}
