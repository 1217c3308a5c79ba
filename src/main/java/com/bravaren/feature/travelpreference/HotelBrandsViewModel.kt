/*
 * Connects the hotel-brand model's item flow to a MultiSelectionViewController and passes select
 * and deselect events back through that controller by item id. It records whether the user changed
 * anything and reports this when the screen closes.
 */
package com.bravaren.feature.travelpreference

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionViewController

class HotelBrandsViewModel(
    private val uiModel: HotelBrandsUiModel
) : ViewModel() {

    /**
     * Set by any select or deselect and never reset, so toggling an item on and then off still
     * reports true.
     */
    private var anyChangesMade = false

    val controller = MultiSelectionViewController(
        uiModel.allItems,
        viewModelScope,
        ::select,
        ::deselect
    )

    private fun select(model: MultiSelectionItemUiModel) {
        // A null id is passed as an empty string.
        controller.selectItem(model.id.orEmpty())
        anyChangesMade = true
    }

    private fun deselect(model: MultiSelectionItemUiModel) {
        controller.deselectItem(model.id.orEmpty())
        anyChangesMade = true
    }

    fun onClose() {
        uiModel.onClose(anyChangesMade)
    }
}
