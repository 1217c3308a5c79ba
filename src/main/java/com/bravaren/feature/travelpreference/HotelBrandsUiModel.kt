/*
 * Holds the texts, callbacks and save button for a hotel-brand multi-selection screen. The full
 * option list sits in a MutableStateFlow, so selections can change without rebuilding this model.
 */
package com.bravaren.feature.travelpreference

import com.bravaren.core.ui.UIButton
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow

data class HotelBrandsUiModel(
    override val onBack: (() -> Unit)?,
    override val onClose: (anyChangesMade: Boolean) -> Unit,
    override val title: String,
    override val description: String,
    override val saveButton: UIButton<String>,
    val onSkip: (() -> Unit)?,
    val allItems: MutableStateFlow<MultiSelectionUiModel>,
) : TravelPreferenceUiModel<String> {
    /**
     * Recomputed from the flow's current value on every read, so it always reflects the latest
     * selected flags. It is empty when nothing is selected.
     */
    val selectedItems: List<MultiSelectionItemUiModel>
        get() = allItems.value.items.filter { it.selected.value }
}
