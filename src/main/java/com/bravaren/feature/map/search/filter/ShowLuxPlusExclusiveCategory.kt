/*
 * Zero-argument action that passes the LuxPlusExclusive category to the show/hide callback it was
 * given.
 */
package com.bravaren.feature.map.search.filter

import com.bravaren.core.domain.model.search.SearchFilter

internal class ShowLuxPlusExclusiveCategory(
    private val onCategoryShowHide: (SearchFilter.Type) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onCategoryShowHide(SearchFilter.Type.LuxPlusExclusive)
    }
}
