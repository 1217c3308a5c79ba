/*
 * Backs the holiday-type screen: a MultiSelectionViewController over the model's items routes
 * select and deselect events here, which forwards them by id and records that something changed
 * for onClose.
 */
package com.bravaren.feature.travelpreference

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionViewController

class HolidayTypesViewModel(
    private val uiModel: HolidayTypesUiModel,
) : ViewModel() {
    val controller = MultiSelectionViewController(
        model = uiModel.allItems,
        viewModelScope = viewModelScope,
        selectItem = ::select,
        deselectItem = ::deselect
    )

    private fun select(item: MultiSelectionItemUiModel) {
        controller.selectItem(item.id ?: "")
        anyChangesMade = true
    }

    private fun deselect(item: MultiSelectionItemUiModel) {
        controller.deselectItem(item.id ?: "")
        anyChangesMade = true
    }

    /**
     * Never reset, so selecting then deselecting the same item still reports true on close.
     */
    private var anyChangesMade = false
    fun onClose() = uiModel.onClose(anyChangesMade)
}
