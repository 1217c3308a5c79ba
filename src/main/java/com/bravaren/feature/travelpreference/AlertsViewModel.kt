/*
 * Drives the alerts destination picker: it toggles item selections in the list shared from the
 * model, keeps a flag for reaching the cap and a counter text, and reports on close whether any
 * toggle happened. Selection state lives in each item's own flow, so the count is recomputed from
 * the list after every change.
 */
package com.bravaren.feature.travelpreference

import androidx.lifecycle.ViewModel
import com.bravaren.feature.travelpreference.components.MultiSelectionItemUiModel
import com.bravaren.feature.travelpreference.components.MultiSelectionUiModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class AlertsViewModel(
    private val model: AlertsUiModel,
    private val resources: TravelPreferenceResources,
) : ViewModel() {

    /**
     * Set by any switch call, even one refused at the cap.
     */
    private var anyChangesMade: Boolean = false
    val destinations: StateFlow<MultiSelectionUiModel> = model.destinations.asStateFlow()

    private val _additionalInfo: MutableStateFlow<String?> = MutableStateFlow(value = null)
    val additionalInfo: StateFlow<String?> = _additionalInfo.asStateFlow()

    private val _isMaximumSelected: MutableStateFlow<Boolean> = MutableStateFlow(value = false)
    val isMaximumSelected: StateFlow<Boolean> = _isMaximumSelected.asStateFlow()

    init {
        // Seeds the flag and text from the selections present at creation.
        updateAdditionalInformation()
    }

    fun switch(destination: MultiSelectionItemUiModel) {
        if (destination.selected.value) {
            destination.selected.value = !destination.selected.value
        } else {
            val selectedItems: Int =
                destinations.value.items.count { item -> item.selected.value }
            // Example: with a cap of 10 and 10 already selected, the item stays unselected.
            if (selectedItems < model.maximumSelection) {
                destination.selected.value = !destination.selected.value
            }
        }
        updateAdditionalInformation()
        anyChangesMade = true
    }

    private fun updateAdditionalInformation() {
        val selectedItems: Int =
            destinations.value.items.count { item -> item.selected.value }
        _isMaximumSelected.value = model.maximumSelection == selectedItems
        // The counter text shows only from eight selections up; below that it is null.
        _additionalInfo.value = when (selectedItems >= 8) {
            true -> resources.alertsSelectedXofY(
                x = selectedItems,
                y = model.maximumSelection,
            )

            else -> null
        }
    }

    fun onClose() {
        model.onClose.invoke(anyChangesMade)
    }
}
