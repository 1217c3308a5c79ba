/*
 * Renders one airport row of a lazy list, chosen by index from items. Each row is full width, and
 * clicking it calls the selection callback with that row's airport. Its inner content comes from
 * SelectDepartureAirportRowContent, which also gets the selected airport so it can draw the check
 * mark.
 */
package com.bravaren.android.jupiter.offer.feature.airport

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.ui.components.FullWidthRow
import com.bravaren.core.ui.theme.Spacing

internal class SelectDepartureAirportItemContent(
    private val items: List<Airport>,
    private val select: (Airport) -> Unit,
    private val selected: Airport?
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // index must lie within items, or the lookup throws.
        val airport = items[index]
        // clickable is applied before padding, so the vertical padding lies inside the clickable
        // area.
        FullWidthRow(
            modifier = Modifier
                .clickable { select(airport) }
                .padding(vertical = Spacing.double),
        ) { SelectDepartureAirportRowContent(airport, selected).run { Content() } }
    }
}
