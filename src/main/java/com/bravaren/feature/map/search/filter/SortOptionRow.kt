/*
 * Shows one sorting choice as its name beside a radio button in a row. Clicking passes this option
 * to selectSortingOption through SelectSortingOptionAction.
 */
package com.bravaren.feature.map.search.filter

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bravaren.core.domain.model.search.SortingOption
import com.bravaren.core.ui.theme.LuxStyle
import com.bravaren.core.ui.theme.Spacing

internal class SortOptionRow(
    private val option: SortingOption,
    private val sortBy: SortingOption?,
    private val selectSortingOption: (SortingOption) -> Unit,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) = with(rowScope) {
        Text(text = option.name, style = LuxStyle.body)
        // Options are matched by their value fields rather than by identity. With a null sortBy
        // the right side is null, so a row is selected only if its own value is null.
        RadioButton(
            selected = option.value == sortBy?.value,
            onClick = SelectSortingOptionAction(selectSortingOption, option),
            modifier = Modifier.size(Spacing.triple),
        )
    }
}
