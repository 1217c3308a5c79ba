/*
 * Orders in-stay checkbox inclusions by comparing each one's checked value with compareValues,
 * where null sorts first and, for Booleans, false before true.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import com.bravaren.android.jupiter.layout.model.InStayCheckboxInclusionUiModel

private class InStayViewModelCheckboxInclusionsComparator : Comparator<InStayCheckboxInclusionUiModel> {
    override fun compare(
        a: InStayCheckboxInclusionUiModel,
        b: InStayCheckboxInclusionUiModel
    ) = compareValues(a.checked.value, b.checked.value)
}
