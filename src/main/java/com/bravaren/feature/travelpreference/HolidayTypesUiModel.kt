/*
 * Holds the holiday-type question screen: the shared question callbacks and texts, a save button
 * carrying String values, an optional skip action and one observable list of selectable items.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow

data class HolidayTypesUiModel(
    override val onBack: (() -> Unit)?,
    override val onClose: (Boolean) -> Unit,
    override val title: String,
    override val description: String,
    override val saveButton: UIButton<String>,
    val onSkip: (() -> Unit)?,
    val allItems: MutableStateFlow<MultiSelectionUiModel>
) : TravelPreferenceUiModel<String> {

    /**
     * Recomputed on each read from the flow's current items, keeping their list order.
     */
    val selectedItems: List<MultiSelectionItemUiModel> get() = allItems.value.items.filter { it.selected.value }

}
