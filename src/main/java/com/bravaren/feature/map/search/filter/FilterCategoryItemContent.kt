/*
 * Shows one filter option in a row: its title beside a checkbox that is checked when the filter is
 * in the shared selected list. Toggling the box only calls the select or unselect callback and
 * never edits selectedFilters here, so the box changes only when the caller updates that list.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bravaren.core.ui.theme.Lux
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

internal class FilterCategoryItemContent(
    private val filter: FilterUiModel,
    private val selectedFilters: MutableState<List<FilterUiModel>>,
    private val selectFilter: (FilterUiModel) -> Unit,
    private val unselectFilter: (FilterUiModel) -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) = with(rowScope) {
        Text(text = filter.title, style = LuxStyle.body)
        // The list check uses equals on each element, and reading the state value here makes the
        // row recompose whenever the list is replaced.
        val checked = filter in selectedFilters.value
        // The handler is remembered against both callbacks and the filter, so the same lambda is
        // kept until one of them changes.
        Checkbox(
            checked = checked,
            onCheckedChange = remember(selectFilter, filter, unselectFilter) {
                { isChecked: Boolean ->
                    if (isChecked) selectFilter(filter) else unselectFilter(filter)
                }
            },
            modifier = Modifier.size(Spacing.triple),
            colors = CheckboxDefaults.colors(
                checkedColor = Lux.colors.primaryContent,
                uncheckedColor = Lux.colors.secondaryContent,
                checkmarkColor = Lux.colors.material.primary,
            ),
        )
    }
}
