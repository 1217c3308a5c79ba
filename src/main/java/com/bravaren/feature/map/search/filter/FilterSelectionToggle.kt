/*
 * Builds a Boolean handler that sends filter to selectFilter on true and to unselectFilter on
 * false.
 */
package com.bravaren.feature.map.search.filter

fun FilterSelectionToggle(
    selectFilter: (FilterUiModel) -> Unit,
    filter: FilterUiModel,
    unselectFilter: (FilterUiModel) -> Unit
) = { isSelected: Boolean ->
    if (isSelected) selectFilter(filter) else unselectFilter(filter)
}
