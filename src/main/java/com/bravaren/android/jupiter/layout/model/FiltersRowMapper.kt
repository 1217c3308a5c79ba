/*
 * Converts domain carousel filters into one row of filter UI models, producing one item per filter
 * in the same order.
 */
package com.bravaren.android.jupiter.layout.model

import androidx.compose.runtime.mutableStateOf
import com.bravaren.android.jupiter.layout.domain.CarouselFilter
import com.bravaren.core.ui.resources.PredefinedIconResources

class FiltersRowMapper {

    companion object {
        fun mapToUiModel(
            filters: List<CarouselFilter>?
        ): FiltersRowUiModel? {
            // A null list yields no row at all, while an empty list still yields a row with no
            // items.
            filters ?: return null

            return FiltersRowUiModel(
                items = filters.map {
                    // A null title becomes an empty label, and each item gets its own fresh
                    // MutableState seeded from selected.
                    FilterUiModel(
                        text = it.title ?: "",
                        isSelected = mutableStateOf(it.selected),
                        apiValue = it.value,
                        iconResId = PredefinedIconResources.mapBffIconToResourceId(it.icon)
                    )
                }
            )
        }
    }
}
