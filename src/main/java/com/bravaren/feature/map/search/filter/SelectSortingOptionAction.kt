/*
 * Binds one sorting option to its selection callback as a no-argument function that can be passed
 * as a click handler.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.SortingOption

internal class SelectSortingOptionAction(
    private val selectSortingOption: (SortingOption) -> Unit,
    private val option: SortingOption,
) : () -> Unit {
    override fun invoke() {
        selectSortingOption.invoke(option)
    }
}
